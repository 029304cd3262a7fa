package com.selnevex.pro.app.event

class ChangedEvent
