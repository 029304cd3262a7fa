/*
 * Empty marker type implemented by LoadingView.
 */
package com.selnevex.pro.module.base.loading

interface LoadingContract
