package daldalio.language;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import daldalio.Debug;
import daldalio.configuration.ConfigFactory;
import daldalio.db.DBFactory;

/**
 * This helper class does some language flag resource handling.
 * 
 */
public class LanguageHelper {
	static Map<String, String> langIcons;

	static Map<String, String> fullformLangMapping;

	/**
	 * Order matters: getActiveLanguageCodeList walks this array, so its result keeps this order,
	 * with "no" first. A code missing from langIcons still gets a flag through the fallback in
	 * getIconFileNameForLanguage.
	 */
	public static String[] langs = { "no", "en", "fr", "es", "de", "fi", "gr", "it", "po", "sv", "ru", "zh", "ar", "ca",
			"ckb", "cy", "da", "el", "fa", "ga", "hr", "is", "ja", "kmr", "ko", "la", "ms", "nl", "pl", "prs", "ps",
			"se", "so", "ta", "th", "ti", "tl", "tr", "uk", "ur", "vi" };

	/** Mapping from short language name codes to language string descriptors. */
	static public Map<String, String> langNames = new HashMap<String, String>();
	static {
		langNames.put("ar", "Arabisk");
		langNames.put("ca", "Katalansk");
		langNames.put("ckb", "Kurdisk (sorani)");
		langNames.put("cy", "Walisisk");
		langNames.put("da", "Dansk");
		langNames.put("de", "Tysk");
		langNames.put("el", "Gresk");
		langNames.put("en", "Engelsk");
		langNames.put("es", "Spansk");
		langNames.put("fa", "Persisk");
		langNames.put("fi", "Finsk");
		langNames.put("fr", "Fransk");
		langNames.put("ga", "Irsk");
		langNames.put("hr", "Kroatisk");
		langNames.put("is", "Islandsk");
		langNames.put("it", "Italiensk");
		langNames.put("ja", "Japansk");
		langNames.put("kmr", "Kurdisk (kurmanji)");
		langNames.put("ko", "Koreansk");
		langNames.put("la", "Latin");
		langNames.put("ms", "Malayisk");
		langNames.put("nl", "Nederlandsk");
		langNames.put("no", "Norsk");
		langNames.put("pl", "Polsk");
		langNames.put("po", "Portugisisk");
		langNames.put("prs", "Dari");
		langNames.put("ps", "Pashto");
		langNames.put("ru", "Russisk");
		langNames.put("se", "Nordsamisk");
		langNames.put("so", "Somali");
		langNames.put("sv", "Svensk");
		langNames.put("ta", "Tamil");
		langNames.put("th", "Thai");
		langNames.put("ti", "Tigrinja");
		langNames.put("tl", "Tagalog");
		langNames.put("tr", "Tyrkisk");
		langNames.put("uk", "Ukrainsk");
		langNames.put("ur", "Urdu");
		langNames.put("vi", "Vietnamesisk");
		langNames.put("zh", "Kinesisk");
	}

	static {
		// Every value equals its key, so an icon's base name is the language code itself.
		langIcons = new HashMap<>();
		langIcons.put("ar", "ar");
		langIcons.put("ca", "ca");
		langIcons.put("ckb", "ckb");
		langIcons.put("cy", "cy");
		langIcons.put("da", "da");
		langIcons.put("de", "de");
		langIcons.put("el", "el");
		langIcons.put("en", "en");
		langIcons.put("es", "es");
		langIcons.put("fa", "fa");
		langIcons.put("fi", "fi");
		langIcons.put("fr", "fr");
		langIcons.put("ga", "ga");
		langIcons.put("hr", "hr");
		langIcons.put("is", "is");
		langIcons.put("it", "it");
		langIcons.put("ja", "ja");
		langIcons.put("kmr", "kmr");
		langIcons.put("ko", "ko");
		langIcons.put("la", "la");
		langIcons.put("ms", "ms");
		langIcons.put("nl", "nl");
		langIcons.put("no", "no");
		langIcons.put("pl", "pl");
		langIcons.put("po", "po");
		langIcons.put("prs", "prs");
		langIcons.put("ps", "ps");
		langIcons.put("ru", "ru");
		langIcons.put("se", "se");
		langIcons.put("so", "so");
		langIcons.put("sv", "sv");
		langIcons.put("ta", "ta");
		langIcons.put("th", "th");
		langIcons.put("ti", "ti");
		langIcons.put("tl", "tl");
		langIcons.put("tr", "tr");
		langIcons.put("uk", "uk");
		langIcons.put("ur", "ur");
		langIcons.put("vi", "vi");
		langIcons.put("zh", "zh");
	}

	static {
		// The numbers follow neither alphabetical order nor the langs order ("de" is 1, "no" is
		// 6), so they cannot be derived from a position.
		fullformLangMapping = new HashMap<>();
		fullformLangMapping.put("de", "1");
		fullformLangMapping.put("en", "2");
		fullformLangMapping.put("es", "3");
		fullformLangMapping.put("fr", "4");
		fullformLangMapping.put("it", "5");
		fullformLangMapping.put("no", "6");
		fullformLangMapping.put("po", "7");
		fullformLangMapping.put("sv", "8");
		fullformLangMapping.put("ru", "9");
		fullformLangMapping.put("zh", "10");
		fullformLangMapping.put("ar", "11");
		fullformLangMapping.put("pl", "12");
		fullformLangMapping.put("ca", "13");
		fullformLangMapping.put("ckb", "14");
		fullformLangMapping.put("cy", "15");
		fullformLangMapping.put("da", "16");
		fullformLangMapping.put("el", "17");
		fullformLangMapping.put("fa", "18");
		fullformLangMapping.put("fi", "19");
		fullformLangMapping.put("ga", "20");
		fullformLangMapping.put("hr", "21");
		fullformLangMapping.put("is", "22");
		fullformLangMapping.put("ja", "23");
		fullformLangMapping.put("kmr", "24");
		fullformLangMapping.put("ko", "25");
		fullformLangMapping.put("la", "26");
		fullformLangMapping.put("ms", "27");
		fullformLangMapping.put("nl", "28");
		fullformLangMapping.put("prs", "29");
		fullformLangMapping.put("ps", "30");
		fullformLangMapping.put("se", "31");
		fullformLangMapping.put("so", "32");
		fullformLangMapping.put("ta", "33");
		fullformLangMapping.put("th", "34");
		fullformLangMapping.put("ti", "35");
		fullformLangMapping.put("tl", "36");
		fullformLangMapping.put("tr", "37");
		fullformLangMapping.put("uk", "38");
		fullformLangMapping.put("ur", "39");
		fullformLangMapping.put("vi", "40");
	}

	/** Get the full form language code, eg. "no" -> "6" */
	public static String getFullformLanguageCode(String languageCode) {
		// Returns null for a code with no entry. For example, "zh" gives "10".
		return fullformLangMapping.get(languageCode);
	}

	/** Get base icon filename mapping to other flag filenames (eg. the x_ned and x_opp versions) for this language. */
	static public String getIconNameForLanguage(String languageCode) {
		return langIcons.get(languageCode);
	}

	/** Get the filename for one of the language icons. */
	static public String getIconFileNameForLanguage(String langCode, boolean up) {
		// Lookup keys are lower case, so "NO" finds the same icon as "no". A null code throws
		// here.
		langCode = langCode.toLowerCase();
		String icon = getIconNameForLanguage(langCode);
		// Any code without an icon entry gets the "norge" base name, so "xx" with up=true gives
		// "norge_opp.png".
		if (icon == null) {
			icon = "norge";
		}
		// For example, "de" with up=false gives "de_ned.png", which is then resolved to an
		// absolute path by the config manager.
		String filename = icon + (up ? "_opp" : "_ned") + ".png";
		return ConfigFactory.getConfigManager().getAbsoluteIconFilename(filename);
	}

	/** Get the full list of language flags as ISO codes. */
	public static String[] getLanguageCodeList() {
		// Returns the shared static array itself, so a caller that writes into it changes the list
		// for every later caller.
		return langs;
	}

	/**
	 * Get the subset of language codes of language names for which the database has publication items assigned.
	 */
	public static List<String> getActiveLanguageCodeList() {
		ArrayList<String> languages = new ArrayList<>();
		String activeLangsText = "";
		for (String language : LanguageHelper.getLanguageCodeList()) {
			// This makes one database query per code. A language counts as active only when its
			// publication list is non-empty.
			if (DBFactory.getDBManager().getActivePublicationListForLanguage(language).size() != 0) {
				languages.add(language);
				activeLangsText += language + " ";
			}
		}
		// The logged text is space-separated with a trailing space, for example "no en ".
		Debug.debug("LanguageHelper", "Active languages: " + activeLangsText);
		return languages;
	}
}
