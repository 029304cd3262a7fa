/*
 * Empty marker type that bounds the presenter parameter of WebFragment.
 */
package com.selnevex.pro.module.base

interface WebContract
