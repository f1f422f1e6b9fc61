/*
 * Builds display strings: masks phone numbers, and wraps text in spans for underline,
 * strikethrough, size and color. It also turns newline-separated text into bullet or numbered
 * lines and sets input filters on an EditText. Sizes are given in dp and turned into pixels by
 * InputHelper.dpToPx with the context from AppContext.
 */
package com.soldevo.soldevo_privace_z_space.common.utils;

import android.graphics.Color;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.UnderlineSpan;
import android.widget.EditText;

import soldevo.AppContext;
import soldevo.InputHelper;

public class StringUtil {
	/**
	 * Keeps the first three and the last four of the first eleven characters, so "12345678901"
	 * becomes "123****8901". Shorter strings are logged and returned unchanged. Longer ones are
	 * logged and anything after the eleventh character is dropped. Null throws.
	 */
	public static String maskPhoneNumber(String phone_number)
	{
		if(phone_number.length()!=11)
		{
			LogUtils.log("StringUtil","not formatted phone number");
			if(phone_number.length()<11)
				return phone_number;
		}
		return phone_number.substring(0,3)+"****"+phone_number.substring(7,11);
	}

	public static SpannableString underline(String source)
	{
		SpannableString spanString = new SpannableString(source);
		spanString.setSpan(new UnderlineSpan(), 0, source.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spanString;
	}

	/**
	 * start must lie between 0 and the length, or setSpan throws IndexOutOfBoundsException.
	 */
	public static SpannableString  strikethrough(String source ,int start)
	{
		SpannableString spanString = new SpannableString(source);
		spanString.setSpan(new StrikethroughSpan(), start, source.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spanString;
	}

	/**
	 * Applies a fixed 25 dp size from index width to the end of the text.
	 */
	public static SpannableString applyDefaultSize(String source,int width)
	{
		SpannableString span = new SpannableString(source);
		span.setSpan(new AbsoluteSizeSpan(InputHelper.dpToPx(AppContext.getInstance().getContext(),25)),width,source.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return span;
	}

	public static SpannableString applySize(String source,int startPos,int endPos,int dpSize)
	{
		SpannableString span = new SpannableString(source);
		span.setSpan(new AbsoluteSizeSpan(InputHelper.dpToPx(AppContext.getInstance().getContext(),dpSize)),startPos,endPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return span;
	}

	public static SpannableString applySizeAndColor(String source,int size,int colorStartPos,int colorEndPos,String hexColorStr)
	{
		SpannableString span = new SpannableString(source);
		span.setSpan(new AbsoluteSizeSpan(InputHelper.dpToPx(AppContext.getInstance().getContext(),size)),colorStartPos,colorEndPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Size and color cover the same range. Color.parseColor accepts forms such as "#RRGGBB" or
		// "#AARRGGBB" and throws IllegalArgumentException on text it cannot parse.
		span.setSpan(new ForegroundColorSpan(Color.parseColor(hexColorStr)),colorStartPos,colorEndPos, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		return span;
	}

	public static SpannableString applyColor(String source,int startPos,int endPos,String hexColorStr)
	{
		SpannableString span = new SpannableString(source);
		span.setSpan(new ForegroundColorSpan(Color.parseColor(hexColorStr)),startPos,endPos, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		return span;
	}

	/**
	 * Returns null for null or empty input. Each line gets BULLET in front and a newline after, so
	 * "a\nb" gives two bullet lines ending in a newline; split drops trailing empty lines.
	 */
	public static String toBulletList(String source)
	{
		if(TextUtils.isEmpty(source))
			return null;
		String [] tokens = source.split("\n");
		final char BULLET=183;
		StringBuilder sp = new StringBuilder();
		for(int i = 0;i<tokens.length;++i)
			sp.append(BULLET+tokens[i]+"\n");
		return sp.toString();
	}


	/**
	 * Same null rule; "a\nb" becomes "1、a\n2、b\n".
	 */
	public static String toNumberedList(String source)
	{
		if(TextUtils.isEmpty(source))
			return null;
		String [] tokens = source.split("\n");
		StringBuilder sp = new StringBuilder();
		for(int i = 0;i<tokens.length;++i)
			sp.append(Integer.toString(i+1)+"、" +tokens[i]+"\n");
		return sp.toString();
	}

	/**
	 * setFilters replaces any filters already on the field. The first filter drops an insertion
	 * that is exactly one space or one newline by returning "", and returns null to keep anything
	 * else. The length filter then caps the total at limitCount characters.
	 */
	public static void  limitInput(EditText editText,int limitCount)
	{
		InputFilter spFilter = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence charSequence, int i, int i1, Spanned spanned, int i2, int i3) {
				return ((" ".equals(charSequence) || "\n".equals(charSequence)) ? "" : null);
			}
		};

		InputFilter lengthFilter = new InputFilter.LengthFilter(limitCount);
		editText.setFilters(new InputFilter[]{spFilter,lengthFilter});
	}
	

}
