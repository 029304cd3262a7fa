/*
 * Describes a prompt read from JSON: a version number, a blocker flag, a title, sub text, and an
 * image URL with its aspect ratio kept as a string. It also has three buttons named positive,
 * negative and neutral. Each button has its own show flag, label, color string and call-to-action
 * string, and every show flag defaults to false when its key is absent.
 */
package com.selnevex.pro.data.model.other;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class PromptConfig implements Serializable {

	@JSONField(name = "version")
	public int version;

	@JSONField(name = "isBlocker")
	public boolean isBlocker;

	@JSONField(name = "title")
	public String title;

	@JSONField(name = "subText")
	public String subText;

	@JSONField(name = "imageUrl")
	public String imageUrl;

	/**
	 * Kept as the text that was received; nothing in this class turns it into a number.
	 */
	@JSONField(name = "imageAspectRatio")
	public String imageAspectRatio;

	@JSONField(name = "showPositiveButton")
	public boolean showPositiveButton;

	@JSONField(name = "showNegativeButton")
	public boolean showNegativeButton;

	@JSONField(name = "showNeutralButton")
	public boolean showNeutralButton;

	@JSONField(name = "positiveText")
	public String positiveText;

	@JSONField(name = "negativeText")
	public String negativeText;

	@JSONField(name = "neutralText")
	public String neutralText;

	@JSONField(name = "positiveButtonColor")
	public String positiveButtonColor;

	@JSONField(name = "negativeButtonColor")
	public String negativeButtonColor;

	@JSONField(name = "neutralButtonColor")
	public String neutralButtonColor;

	@JSONField(name = "positiveCallToAction")
	public String positiveCallToAction;

	@JSONField(name = "negativeCallToAction")
	public String negativeCallToAction;

	@JSONField(name = "neutralCallToAction")
	public String neutralCallToAction;

	@JSONField(name = "copyText")
	public String copyText;
}
