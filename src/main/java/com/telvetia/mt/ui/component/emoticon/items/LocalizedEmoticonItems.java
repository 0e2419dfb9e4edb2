/*
 * Builds the emoticon group whose labels exist in Korean, English and Japanese. getItems calls
 * getLocalizedStrings, which reads one string array under each of the three locales through
 * getLocalizedResources and transposes the results so each row holds one emoticon's labels. For
 * every row, drawable and string ids are looked up by generated names, and the new Emoticon is
 * cached in items.
 */
package com.telvetia.mt.ui.component.emoticon.items;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.telvetia.mt.R;

import app.emoticon.Emoticon;
import app.emoticon.EmoticonType;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocalizedEmoticonItems extends EmoticonGroup {
	private Context context;

	private List<Emoticon> items = new ArrayList<>();

	public LocalizedEmoticonItems(Context context, boolean isVisible) {
		super(isVisible);

		this.context = context;
	}

	@Override
	public  EmoticonType getType() {
		return EmoticonType.EMOTICON;
	}

	@Override
	public int getIconResId() {
		return R.drawable.fitem_em;
	}

	@Override
	public List<Emoticon> getItems() {
		if (items.isEmpty()) {
			String[][] s = getLocalizedStrings(context);
			Resources r = context.getResources();

			// i starts at 1, so names are 1-based and zero-padded: i = 7 gives em_k_07, em_07 and
			// emot_007. getIdentifier yields 0 for a name with no matching resource, and that 0 is
			// passed on unchanged.
			for (int i = 1; i <= s.length; i++) {
				String iconName = "em_k_" + String.format("%02d", i);
				String iconSelName = "em_" + String.format("%02d", i);
				String imgName = "emot_0" + String.format("%02d", i);
				int iconResId = r.getIdentifier(iconName, "drawable", context.getPackageName());
				int selectedIconResId = r.getIdentifier(iconSelName, "drawable", context.getPackageName());
				int rid = r.getIdentifier(imgName, "string", context.getPackageName());

				items.add(new Emoticon(getType(), iconResId, selectedIconResId, rid, s[i - 1]));
			}
		}

		return items;
	}

	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
	public Resources getLocalizedResources(Context context, String lang) {
		// The configuration is copied before its locale is changed, so the context's own
		// configuration is not altered.
		Configuration configuration = new Configuration(context.getResources().getConfiguration());
		configuration.setLocale(new Locale(lang));
		Context localizedContext = context.createConfigurationContext(configuration);
		return localizedContext.getResources();
	}

	public String[][] getLocalizedStrings(Context context) {
		Resources resources;
		String[] localeList = {"ko", "en", "ja"};
		List<String[]> list = new ArrayList<String[]>();
		int listSize = 0;

		for (int i = 0; i < localeList.length; i++) {
			resources = getLocalizedResources(context, localeList[i]);

			if (resources != null) {
				int resId = resources.getIdentifier("emot01_array", "array", context.getPackageName());
				String[] resStringArray = resources.getStringArray(resId);
				list.add(resStringArray);
				listSize = resStringArray.length;
			}
		}

		// Rows are emoticons and columns are locales, so res[i] is {ko, en, ja} for emoticon i.
		// listSize comes from the last array read, so all three arrays must have the same length.
		String[][] res = new String[listSize][list.size()];

		for(int i = 0; i < listSize; i++) {
			for(int n = 0; n < list.size(); n++) {
				res[i][n] = list.get(n)[i];
			}
		}

		return res;
	}
}
