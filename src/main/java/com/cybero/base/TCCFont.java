/*
 * Parses a font description string into family, style, fallback family, size and line height, and
 * turns family plus style into an Android Typeface. The constructor does all parsing once. The
 * fields keep their defaults (serif, normal, 16, 21) when the description is null, malformed or
 * has fewer than four parts. Style flags come from substring matches on the lowercased style text.
 */
package com.cybero.base;

import android.graphics.Typeface;

import java.util.Locale;

public class TCCFont
{
	String fontFamily = "serif";
	String fontStyle = "normal";
	String alternativeFontFamily = null;
	float fontSize = 16.0f;
	float lineHeight = 21.0f;
	
	public TCCFont(String sFontDesc)
	{
		decodeFontDescription(sFontDesc);
	}
	
	public String fontFamily()
	{
		return fontFamily;
	}
	
	public String fontStyle()
	{
		return fontStyle;
	}
	
	public String alternativeFontFamily()
	{
		return alternativeFontFamily;
	}
	
	public float fontSize()
	{
		return fontSize;
	}
	
	public void setfontSize(float afontSize)
	{
		fontSize = afontSize;
	}
	
	/**
	 * Scales the stored size by 1.05, so a size of 16 gives 16.8.
	 */
	public float spFontSize()
	{
		return fontSize * 1.05f;
	}
	
	public float lineHeight()
	{
		return lineHeight;
	}
	
	public Typeface font()
	{
	   int iStyle = findStyleClassFromFontStyle(fontStyle);
	   Typeface f = Typeface.create(fontFamily, iStyle);	  	   
	   return f;
	}	
	
	private void decodeFontDescription(String sFontDesc)
	{
		if (sFontDesc != null && sFontDesc.startsWith("Font(") && sFontDesc.endsWith(")"))
		{
			// Drops the leading "Font(" and then the closing ")", so "Font(serif, bold, sans, 12)"
			// leaves "serif, bold, sans, 12" for splitting.
			String sPart = sFontDesc.substring(5, sFontDesc.length());
			sPart = sPart.substring(0, sPart.length() - 1);
			String[] arrParts = sPart.split(",");
			
			if (arrParts.length > 3)
			{
				fontFamily = arrParts[0].trim();
				fontStyle = arrParts[1].trim();
				alternativeFontFamily = arrParts[2].trim();
				String sFloatValue = arrParts[3].trim();
				if (sFloatValue != null && sFloatValue.length() > 0)
				{
					// The size is scaled by 1.25 and line height defaults to 1.5 times that, so
					// "12" gives 15 and 22.5. A non-numeric value throws NumberFormatException out
					// of the constructor.
					fontSize = Float.valueOf(sFloatValue) * 1.25f;
				}
				else
				{
					fontSize = 15f;
				}
				lineHeight = fontSize * 1.5f;
				
				// An optional fifth part overrides the line height unscaled; with six or more
				// parts the derived height stays.
				if (arrParts.length == 5)
				{
					sFloatValue = arrParts[4].trim();
					if (sFloatValue != null && sFloatValue.length() > 0)
					{
						lineHeight = Float.valueOf(sFloatValue);
					}
					else
					{
						lineHeight = 18f;
					}
				}				
			}
		}
	}
	
	private int findStyleClassFromFontStyle(String style)
	{	   
	   int iStyle = Typeface.NORMAL;
	   
	   if (style != null)
	   {
		   String lcStyle = style.toLowerCase(Locale.GERMANY);
		   if (lcStyle.length() > 0)
		   {
			   // Bold-italic must be tested first, since a style containing both words also passes
			   // the single tests. Matching is by substring, so "semibold" counts as bold.
			   if (styleIsBoldItalic(lcStyle))
			   {
				   iStyle = Typeface.BOLD_ITALIC;
			   }
			   else if (styleIsBold(lcStyle))
			   {
				   iStyle = Typeface.BOLD;
			   }
			   else if (styleIsItalic(lcStyle))
			   {
				   iStyle = Typeface.ITALIC;
			   }
		   }
	   }
	   return iStyle;
	}
	
	private boolean styleIsBoldItalic(String style)
	{
	   return (styleIsBold(style) && styleIsItalic(style));
	}
	
	private boolean styleIsBold(String style)
	{
		boolean bRet = false;
		if (style.indexOf("bold") != -1)
		{
			bRet = true;
		}
		return bRet;
	}
	
	private boolean styleIsItalic(String style)
	{
		boolean bRet = false;
		if (style.indexOf("italic") != -1)
		{
			bRet = true;
		}
		return bRet;
	}
}
