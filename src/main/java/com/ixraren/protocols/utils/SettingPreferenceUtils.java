/*
 * Persists player settings in one SharedPreferences file and rewrites the lists of video
 * definitions (quality levels) that a player can offer. The static preferences field must be
 * filled by init(Context) before any save or get call. Until then every saver logs an error and
 * returns without writing, and every getter returns its fallback. Settings use fixed keys, except
 * the scale index, whose key is the player name passed in. The definition helpers only read or
 * edit integer codes and TreeMaps of Definition to PlayURL, and never touch the preferences.
 */
package com.ixraren.protocols.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.ixraren.protocols.DataConfig;
import com.ixraren.protocols.databean.PlayURL;
import com.ixraren.protocols.iplayer.IPlayer.Definition;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class SettingPreferenceUtils {
	private static final String TAG = "SettingPreferenceUtils";

	/**
	 * Every method below reads this field; it stays null until init runs.
	 */
	public static SharedPreferences preferences;

	/**
	 * Picks the definition to play. It returns the user's preference when the map has it.
	 * Otherwise it steps the preference's numeric value down one at a time and returns the first
	 * value found. If none is found, it returns the definition named by the ft of the first
	 * entry's PlayURL. A null or empty map yields SMOOTH.
	 */
	public static Definition rectifyFt(Definition userPreference, TreeMap<Definition, PlayURL> list) {
		if (list == null || list.size() == 0) {
			LogUtils.i("PLAYER--", "[Tools][rectifyFt][log>>rectifyFt () list==null||list.size()==0]");
			return Definition.SMOOTH;
		}
		LogUtils.i("PLAYER--", "[Tools][rectifyFt][log>>ft list size=" + list.size() + ",ft list:" + list.toString()
				+ ",userPreference:" + userPreference);
		Object[] toArray = list.keySet().toArray();
		if (list.containsKey(userPreference)) {
			LogUtils.i("PLAYER--",
					"[Tools][rectifyFt][log>>the ft list contains the current ft,use preference ft:" + userPreference);
			return userPreference;
		} else {
			int ft = Definition.toFt(userPreference);
			boolean hascontains = false;
			// The decrement comes before the lookup, so value 0 is still tested. For example, a
			// preference of 3 with keys for 0 and 5 tries 2, then 1, then 0, and returns 0. A
			// preference of 0 or below skips the search.
			while (ft > 0) {
				ft--;
				if (list.containsKey(Definition.getDefiniationViaValue(ft))) {
					hascontains = true;
					break;
				}
				LogUtils.i("PLAYER--", "[Tools][rectifyFt][log>>search the nearest one to do not match ft:"
						+ Definition.getDefiniationViaValue(ft));
			}
			if (hascontains) {
				LogUtils.i("PLAYER--", "[Tools][rectifyFt][log>>search the nearest one to match ft:"
						+ Definition.getDefiniationViaValue(ft));
				return Definition.getDefiniationViaValue(ft);
			} else {
				// TreeMap keys come out in ascending order, so toArray[0] is the lowest key. The
				// ft field of that key's PlayURL, not the key itself, decides the result.
				if (toArray != null && toArray.length > 0) {
					LogUtils.i("PLAYER--", "[Tools][rectifyFt][log>>rectifyFt () list.get(0)!=null");
					return Definition.getDefiniationViaValue(list.get(toArray[0]).ft);
				} else {
					LogUtils.i("PLAYER--", "[Tools][rectifyFt][log>>rectifyFt () list.get(0)==null, return 0");
					return list.firstKey();
				}
			}
		}

	}

	/**
	 * Reads a decimal string as a bit mask and returns the quality code for each tested bit that
	 * is set, in ascending order. For example, "7" gives [0, 1, 2] and "8208" (8192 + 16) gives
	 * [4, 14]; bits that are not tested are ignored.
	 */
	public static List<Integer> getFtIntegerList(String preferenceFtString) {
		List<Integer> list = new ArrayList<Integer>();
		// Integer.parseInt throws NumberFormatException for a null or non-numeric string, and
		// nothing here catches it.
		Integer pft = Integer.parseInt(preferenceFtString);
		if ((pft & 1) > 0) {
			list.add(0);// 标清
		}
		if ((pft & 2) > 0) {
			list.add(1);// 高清
		}
		if ((pft & 4) > 0) {
			list.add(2);// 超清
		}
		if ((pft & 8) > 0) {
			list.add(3);// 720p
		}
		if ((pft & 16) > 0) {
			list.add(4);// 1080p
		}
		if ((pft & 0x2000) > 0) {
			list.add(14);// 4K
		}
		if ((pft & 0x200000) > 0) {
			list.add(22);// HDR-10Bit 高动态范围 10位色
		}
		return list;
	}

	/**
	 * Hands SortUtils.sort a copy of the list, so the caller's list is not the one passed in, and
	 * returns whatever that call returns.
	 */
	public static List<Integer> qulityToIntegerList(List<Integer> list) {
		List<Integer> newlist = new ArrayList<Integer>();
		for (int i = 0; i < list.size(); i++) {
			newlist.add(list.get(i));
		}
		return SortUtils.sort(newlist);
	}

	/**
	 * Edits the list in place so that codes 0 and 5 never both remain, with 0 winning, and drops 6
	 * whenever either is present. For example, [0, 5, 6] becomes [0], [5, 6] becomes [5], and [6]
	 * stays [6].
	 */
	public static List<Integer> rejectFtList(List<Integer> list) {
		if (list == null) {
			return list;
		}
		if (list.contains(0)) {
			if (list.contains(5)) {
				// Integer.valueOf selects List.remove(Object), which removes the value 5, not the
				// element at index 5.
				list.remove(Integer.valueOf(5));
			}
			if (list.contains(6)) {
				list.remove(Integer.valueOf(6));
			}
		}
		if (list.contains(5)) {
			if (list.contains(0)) {
				list.remove(Integer.valueOf(0));
			}
			if (list.contains(6)) {
				list.remove(Integer.valueOf(6));
			}
		}
		return list;
	}

	/**
	 * Folds codes 5 and 6 into 0 in place: when 0, 5 or 6 is present, it removes 5 and 6 and
	 * appends 0 if missing. For example, [3, 5] becomes [3, 0].
	 */
	public static List<Integer> dressFtlist(List<Integer> list) {
		if (list == null) {
			return list;
		}
		if (list.contains(new Integer(5)) || list.contains(new Integer(6)) || list.contains(new Integer(0))) {
			if (list.contains(new Integer(5))) {
				list.remove(new Integer(5));
			}
			if (list.contains(new Integer(6))) {
				list.remove(new Integer(6));
			}
			if (!list.contains(new Integer(0))) {
				list.add(new Integer(0));
			}
		}
		return list;
	}

	/**
	 * Keeps only the entries whose Definition ordinal is below ft_4K; for example, ft_4K 3 keeps
	 * ordinals 0, 1 and 2. It returns the same map instance, but a null or empty map yields null.
	 */
	public static TreeMap<Definition, PlayURL> dressFtlist(TreeMap<Definition, PlayURL> fts, int ft_4K) {
		if (fts == null || fts.size() == 0) {
			LogUtils.i("PLAYER--", "[Tools][dressFtlist][log>>rectifyFt () fts==null||fts.size()==0]");
			return null;
		}
		TreeMap<Definition, PlayURL> newFts = new TreeMap<Definition, PlayURL>();
		for (Definition ft : fts.keySet()) {
			if (ft.ordinal() < ft_4K && ft.ordinal() >= 0) {
				newFts.put(ft, fts.get(ft));
			}
		}
		// The kept entries are collected in a separate map and then written back, so the map is
		// not changed while its key set is being iterated, and callers holding the original
		// reference see the result.
		fts.clear();
		fts.putAll(newFts);
		return fts;
	}

	/**
	 * Stores the enum ordinal; getftReference turns the stored int back into a Definition through
	 * Definition.getDefiniationViaValue.
	 */
	public static void saveFtReference(Definition ft) {
		if (preferences == null) {
			LogUtils.e("PLAYER--", "[Tools][saveFtReference:" + ft
					+ "][log>>Exception happened,This player has not been initlized!Should invoke initPlayer(Context ctx) method first");
			return;
		}
		LogUtils.d("PLAYER--", "[Tools][saveFtReference][log>>>saveFtReference" + ft);
		Editor edit = preferences.edit();
		edit.putInt("picture_reference", ft.ordinal());
		// commit writes synchronously; its boolean result is not used here.
		edit.commit();
	}

	public static void saveEngPreference(int type) {
		if (preferences == null) {
			LogUtils.e("PLAYER--", "[Tools][saveEngPreference:" + type
					+ "][log>>Exception happened,This player has not been initlized!Should invoke initPlayer(Context ctx) method first");
			return;
		}
		LogUtils.d("PLAYER--", "[Tools][saveEngPreference][log>>>saveEngPreference" + type);
		Editor edit = preferences.edit();
		edit.putInt("engine_preference", type);
		edit.commit();
	}

	/**
	 * The key is the player name, so each named player keeps its own index. A null or empty name
	 * falls back to "scale_reference", and that fallback is applied before the init check.
	 */
	public static void saveScalePreference(String mPlayerName, int position) {
		if(TextUtils.isEmpty(mPlayerName)){
			mPlayerName = "scale_reference";
		}
		if (preferences == null) {
			LogUtils.e("PLAYER--", "[Tools][saveScalePreference:" + position
					+ "][log>>Exception happened,This player has not been initlized!Should invoke initPlayer(Context ctx) method first");
			return;
		}
		LogUtils.d("PLAYER--",
				"[Tools][saveScalePreference][log>>>saveScalePreference" + position + ",with player name:" + mPlayerName);
		Editor edit = preferences.edit();
		edit.putInt(mPlayerName, position);
		edit.commit();
	}
	
	/**
	 * Uses the same key rule as saveScalePreference and returns DataConfig.defaultScale when
	 * nothing is stored or init has not run.
	 */
	public static int getScaleIndexPreference(String mPlayerName) {
		if(TextUtils.isEmpty(mPlayerName)){
			mPlayerName = "scale_reference";
		}
		if (preferences == null) {
			LogUtils.e("PLAYER--",
					"[Tools][getScaleIndexPreference][log>>>Exception happened,This player has not been initlized!Should invoke initPlayer(Context ctx) method first");
			return DataConfig.defaultScale;
		}
		int position = preferences.getInt(mPlayerName, DataConfig.defaultScale);
		LogUtils.d("PLAYER--",
				"[Tools][getScaleIndexPreference][scaleIndex:" + position + "][with player name" + mPlayerName);
		return position;
	}

	public static int getEngPreference() {
		if (preferences == null) {
			LogUtils.e("PLAYER--",
					"[Tools][getEngPreference][log>>>getEngPreference () Exception happend,This player has not been initlized!Should invoke initPlayer(Context ctx) method first");
			return DataConfig.getDefaultEngIndex();
		}
		Integer id = preferences.getInt("engine_preference", DataConfig.getDefaultEngIndex());
		LogUtils.d("PLAYER--", "[Tools][getEngPreference][log>>>getEngPreference" + id);
		return id.intValue();
	}

	public static Definition getftReference() {
		if (preferences == null) {
			LogUtils.e("PLAYER--",
					" [Tools][getftReference][log>>>getftReference()Exception happend,This player has not been initlized!Should invoke initPlayer(Context ctx) method first");
			return DataConfig.defaultFt;
		}
		int ftIndex = preferences.getInt("picture_reference", Definition.toFt(DataConfig.defaultFt));
		LogUtils.d("PLAYER--", "[Tools][getftReference][log>>getftReference" + ftIndex);
		return Definition.getDefiniationViaValue(ftIndex);
	}

	public static boolean saveSkipReference(boolean reference) {
		if (preferences == null) {
			LogUtils.e("PLAYER--",
					"[Tools][saveSkipReference+" + reference
							+ "][log>>>Exception happend,This player has not been initlized!Should invoke initPlayer(Context ctx) method first");
			return false;
		}
		LogUtils.d("PLAYER--", "[Tools][saveSkipReference][log>>>saveSkipReference" + reference);
		Editor edit = preferences.edit();
		edit.putBoolean("head_tail_reference", reference);
		// Unlike the other savers, this one returns commit's result, and returns false before
		// init.
		return edit.commit();
	}

	public static boolean getSkipReference() {
		if (preferences == null) {
			LogUtils.e("PLAYER--",
					"[Tools][getSkipReference][log>>>Exception happend,This player has not been initlized!Should invoke initPlayer(Context ctx) method first");
			return false;
		}
		// False before init, but true after init when nothing is stored.
		return preferences.getBoolean("head_tail_reference", true);
	}

	public static void saveOrderReference(int orderType) {
		if (preferences == null) {
			LogUtils.e("PLAYER--",
					"[Tools][saveOrderReference][log>>>Exception happend,This player has not been initlized!Should invoke initPlayer(Context ctx) method first");
			return;
		}
		Editor edit = preferences.edit();
		edit.putInt("order_reference", orderType);
		edit.commit();
	}

	public static int getOrderReference() {
		if (preferences == null) {
			LogUtils.e("PLAYER--",
					"[Tools][getOrderReference][log>>>Exception happend,This player has not been initlized!Should invoke initPlayer(Context ctx) method first");
			return -1;
		}
		// Returns 1 when nothing is stored and -1 before init, so a caller can tell these cases
		// apart.
		return preferences.getInt("order_reference", 1);
	}

	public static void saveChannelId(String channleId) {
		if (preferences == null) {
			LogUtils.e("PLAYER--", "[Tools][saveChannelId" + (channleId == null ? "null" : channleId)
					+ "][log>>>Exception happend,This player has not been initlized!Should invoke initPlayer(Context ctx) method first");
			return;
		}
		Editor edit = preferences.edit();
		LogUtils.d(TAG, "[saveChannelId]" + channleId);
		// A null id is allowed; SharedPreferences treats putString with null as removing the key,
		// after which getChannelReference returns null.
		edit.putString("channel_id", channleId);
		edit.commit();
	}

	public static String getChannelReference() {
		if (preferences == null) {
			LogUtils.e("PLAYER--",
					"[Tools][getChannelReference][log>>>Exception happend,This player has not been initlized!Should invoke initPlayer(Context ctx) method first");
			return null;
		}
		return preferences.getString("channel_id", null);
	}

	public static void saveOttepgCategoryId(String categoryId) {
		if (preferences == null) {
			LogUtils.e("PLAYER--", "[Tools][saveOttepgCategoryId" + (categoryId == null ? "null" : categoryId)
					+ "][log>>>Exception happend,This player has not been initlized!Should invoke initPlayer(Context ctx) method first");
			return;
		}
		Editor edit = preferences.edit();
		LogUtils.d(TAG, "[saveOttepgCategoryId]" + categoryId);
		edit.putString("ottepg_category_id", categoryId);
		edit.commit();
	}

	public static String getOttepgCategoryReference() {
		if (preferences == null) {
			LogUtils.e("PLAYER--",
					"[Tools][getOttepgCategoryReference][log>>>Exception happend,This player has not been initlized!Should invoke initPlayer(Context ctx) method first");
			return null;
		}
		return preferences.getString("ottepg_category_id", null);
	}

	public static void saveOttepgChannelId(String channleId) {
		if (preferences == null) {
			LogUtils.e("PLAYER--", "[Tools][saveOttepgChannelId" + (channleId == null ? "null" : channleId)
					+ "][log>>>Exception happend,This player has not been initlized!Should invoke initPlayer(Context ctx) method first");
			return;
		}
		Editor edit = preferences.edit();
		LogUtils.d(TAG, "[saveOttepgChannelId]" + channleId);
		edit.putString("ottepg_channel_id", channleId);
		edit.commit();
	}

	public static String getOttepgChannelReference() {
		if (preferences == null) {
			LogUtils.e("PLAYER--",
					"[Tools][getOttepgChannelReference][log>>>Exception happend,This player has not been initlized!Should invoke initPlayer(Context ctx) method first");
			return null;
		}
		return preferences.getString("ottepg_channel_id", null);
	}

	/**
	 * Must run before any other method here. Only the first call opens "setting_preferences" in
	 * private mode, and later calls keep that instance whatever context they pass.
	 */
	public static void init(Context ctx) {

		if (preferences == null) {
			preferences = ctx.getSharedPreferences("setting_preferences", Context.MODE_PRIVATE);
		}
	}
}
