package com.selnevex.pro.app.event

import com.selnevex.pro.data.model.chat.VPBProp

class VpbPropEvent(var vpbProp: VPBProp)
