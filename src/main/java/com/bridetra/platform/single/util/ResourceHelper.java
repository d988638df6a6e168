/*
 * Looks up resource ids by name in the current package, so callers can reach layouts, strings,
 * colors and other resources from name strings. Each id getter calls Resources.getIdentifier with
 * a fixed resource type, and that call returns 0 when no such resource exists. The value helpers
 * resolve an id first and then load the string or color. Styleable int arrays cannot be found this
 * way and are read by reflection instead.
 */
package com.bridetra.platform.single.util;

import android.content.Context;
import android.content.res.Resources;

import java.lang.reflect.Field;

public class ResourceHelper {

	/**
	 * Resolves the id through this class's getStringId.
	 */
	public static String getFormattedString(Context ctx, String resName, Object... args) {
		int id = ResourceHelper.getStringId(ctx, resName);
		return ctx.getString(id, args);
	}

	public static String getStringValue(Context ctx, String resName) {
		int id = ResourceHelper.getStringId(ctx, resName);
		// An unknown name gives id 0, and getString(0) throws Resources.NotFoundException instead
		// of returning a default.
		return ctx.getString(id);
	}

	public static int getAnimId(Context ctx, String resName) {
		Resources res = ctx.getResources();
		return res.getIdentifier(resName, "anim", ctx.getPackageName());
	}

	public static int getColorValue(Context ctx, String resName) {
		int id = ResourceHelper.getColorId(ctx, resName);
		return ctx.getResources().getColor(id);
	}

	public static int getLayoutId(Context ctx, String resName) {
		Resources res = ctx.getResources();
		return res.getIdentifier(resName, "layout", ctx.getPackageName());
	}

	public static int getAttrId(Context ctx, String resName) {
		Resources res = ctx.getResources();
		return res.getIdentifier(resName, "attr", ctx.getPackageName());
	}

	public static int getStringId(Context ctx, String resName) {
		Resources res = ctx.getResources();
		return res.getIdentifier(resName, "string", ctx.getPackageName());
	}

	public static int getDrawableId(Context ctx, String resName) {
		Resources res = ctx.getResources();

		return res.getIdentifier(resName, "drawable", ctx.getPackageName());
	}

	public static final int[] getStyleableArray(Context ctx, String styleName) {
		try {
			// Loads the generated R$styleable class under the package name and returns the int[]
			// field whose name equals styleName. A missing class or field, or any other Throwable,
			// gives null.
			Class<?> rStyleable = Class.forName(ctx.getPackageName() + ".R$styleable");
			Field[] fields = rStyleable.getFields();
			for (Field field : fields) {
				if (field.getName().equals(styleName)) {
					return (int[])field.get(null);
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return null;
	}

	public static int getStyleableId(Context ctx, String styleName) {
		Resources res = ctx.getResources();
		return res.getIdentifier(styleName, "styleable", ctx.getPackageName());
	}

	public static int getStyleId(Context ctx, String styleName) {
		Resources res = ctx.getResources();
		return res.getIdentifier(styleName, "style", ctx.getPackageName());
	}

	public static int getViewId(Context ctx, String resName) {
		Resources res = ctx.getResources();
		return res.getIdentifier(resName, "id", ctx.getPackageName());
	}

	public static int getColorId(Context ctx, String resName) {
		Resources res = ctx.getResources();
		return res.getIdentifier(resName, "color", ctx.getPackageName());
	}
	
	public static int getRawId(Context ctx, String resName) {
		return ctx.getResources().getIdentifier(resName, "raw", ctx.getPackageName());
	}

}
