/*
 * Gathers the program's asset names as string constants, grouped into public static final nested
 * classes, so a caller writes a qualified name like ResourceNames.sounds.boom_ogg instead of a
 * bare literal. There are no methods and no mutable state: every member is a public static final
 * String set from a literal. Several groups repeat the same strings. Views repeats every scenes
 * name, and textures repeats every images name minus its extension except images.loading. The
 * role-numbered entries of spines, images and textures share one set of sixteen suffixes. All
 * values are case-sensitive, so a lookup must match them exactly.
 */
package res;

/**
 * Declared abstract, so the outer class cannot be created with new; it holds only nested classes
 * and serves as a namespace. The nested class names are lowercase, so call sites read as
 * ResourceNames.group.name, and renaming a group breaks every such qualified reference. Every
 * field below is a static final String initialized from a literal, which makes it a compile-time
 * constant. javac copies the value into each class that reads it, so after editing a value every
 * user must be recompiled or it keeps the old string.
 */
public abstract class ResourceNames {

	/**
	 * Values equal their field names exactly, with no file extension. Case is part of the value:
	 * "K1" here and "k1" in roles are different strings, because Java string comparison and switch
	 * on strings are case-sensitive.
	 */
	public static final class spines {
		public static final String feilong = "feilong";
		public static final String K1 = "K1";
		/**
		 * This is the one lowercase K entry in this group, beside uppercase K1, K2, K5 to K9 and
		 * K11. Changing its case changes the string itself, and any code comparing against "k10"
		 * would then stop matching.
		 */
		public static final String k10 = "k10";
		public static final String K11 = "K11";
		public static final String K2 = "K2";
		public static final String K5 = "K5";
		public static final String K6 = "K6";
		public static final String K7 = "K7";
		public static final String K8 = "K8";
		public static final String K9 = "K9";
		/**
		 * P1, T1 and T2 keep uppercase values. images.p1 and images.t1 hold "p1.png" and "t1.png",
		 * so the two groups never produce equal strings even though the base letters match.
		 */
		public static final String P1 = "P1";
		public static final String T1 = "T1";
		public static final String T2 = "T2";
		public static final String baoxiang = "baoxiang";
		public static final String baozha = "baozha";
		public static final String changqiang = "changqiang";
		public static final String chu = "chu";
		public static final String die = "die";
		/**
		 * The gamerole entries use the same sixteen suffixes as the role entries below: 1_1, 1_2,
		 * 1_8, 2_1, 2_10, 2_5, 3_1, 3_10, 3_5, 4_1, 4_10, 4_5, 5_1, 6_1, 7_1 and 8_1. Images and
		 * textures repeat that set with d and x prefixes. Keeping these groups parallel means
		 * adding or removing a suffix in each of them.
		 */
		public static final String gamerole1_1 = "gamerole1_1";
		public static final String gamerole1_2 = "gamerole1_2";
		public static final String gamerole1_8 = "gamerole1_8";
		public static final String gamerole2_1 = "gamerole2_1";
		/**
		 * The suffixes run 1, 10, 5 rather than 1, 5, 10 because declaration order follows string
		 * sorting. Order has no effect, since each field is an independent constant.
		 */
		public static final String gamerole2_10 = "gamerole2_10";
		public static final String gamerole2_5 = "gamerole2_5";
		public static final String gamerole3_1 = "gamerole3_1";
		public static final String gamerole3_10 = "gamerole3_10";
		public static final String gamerole3_5 = "gamerole3_5";
		public static final String gamerole4_1 = "gamerole4_1";
		public static final String gamerole4_10 = "gamerole4_10";
		public static final String gamerole4_5 = "gamerole4_5";
		public static final String gamerole5_1 = "gamerole5_1";
		public static final String gamerole6_1 = "gamerole6_1";
		public static final String gamerole7_1 = "gamerole7_1";
		public static final String gamerole8_1 = "gamerole8_1";
		public static final String guangqiu1 = "guangqiu1";
		public static final String huoqiu = "huoqiu";
		/**
		 * Each value here also appears in roles (spines.role1_1 and roles.role1_1 are both
		 * "role1_1"), but only sixteen of the 112 role names are repeated. The group chosen at the
		 * call site, not the string, tells the two uses apart.
		 */
		public static final String role1_1 = "role1_1";
		public static final String role1_2 = "role1_2";
		public static final String role1_8 = "role1_8";
		public static final String role2_1 = "role2_1";
		public static final String role2_10 = "role2_10";
		public static final String role2_5 = "role2_5";
		public static final String role3_1 = "role3_1";
		public static final String role3_10 = "role3_10";
		public static final String role3_5 = "role3_5";
		public static final String role4_1 = "role4_1";
		public static final String role4_10 = "role4_10";
		public static final String role4_5 = "role4_5";
		public static final String role5_1 = "role5_1";
		public static final String role6_1 = "role6_1";
		public static final String role7_1 = "role7_1";
		public static final String role8_1 = "role8_1";
		public static final String shitou = "shitou";
		public static final String shou = "shou";
	}	
	
	/**
	 * Every name in this group also appears in views with an identical value; for example,
	 * scenes.zhucaidan and views.zhucaidan are both "zhucaidan". Values carry no extension.
	 */
	public static final class scenes {
		public static final String back = "back";
		public static final String empty = "empty";
		public static final String empty_record = "empty_record";
		public static final String guankaxuanze = "guankaxuanze";
		public static final String guideps = "guideps";
		public static final String loading = "loading";
		public static final String my = "my";
		/**
		 * progress_bar keeps its underscore in the value, so the string is "progress_bar", not a
		 * dotted file name as in sounds or images.
		 */
		public static final String progress_bar = "progress_bar";
		public static final String psfavorable = "psfavorable";
		public static final String recorded = "recorded";
		public static final String shanchu = "shanchu";
		public static final String shangdianjiemian = "shangdianjiemian";
		public static final String shengjijiemian = "shengjijiemian";
		public static final String shezhichuangkou = "shezhichuangkou";
		public static final String ui = "ui";
		public static final String video = "video";
		public static final String youxishengli = "youxishengli";
		public static final String youxishibai = "youxishibai";
		/**
		 * The field name and its value are the same long string. Renaming the field only requires
		 * updating references to it, while editing the value changes the string that every reader
		 * receives.
		 */
		public static final String youxizhonganfanhuijiandanchuzantingjiemian = "youxizhonganfanhuijiandanchuzantingjiemian";
		public static final String zhucaidan = "zhucaidan";
		/**
		 * hills, hills1 and jotun are appended after zhucaidan and break the sorted order of the
		 * group. Views holds the same three strings and adds jotun1 and jotun2, which have no
		 * scenes counterpart.
		 */
		public static final String hills = "hills";
		public static final String hills1 = "hills1";
		public static final String jotun = "jotun";
	}
	
	/**
	 * Unlike spines and scenes, each value here is a full file name with extension. The field name
	 * swaps the dot for an underscore, so GameOver_ogg holds "GameOver.ogg". Both .ogg and .mp3
	 * occur, so only the value says which format a sound uses.
	 */
	public static final class sounds {
		/**
		 * The first four entries start with uppercase letters and the rest mostly with lowercase.
		 * Case is kept in the value, so "GameOver.ogg" and "gameover.ogg" would not compare equal.
		 */
		public static final String GameOver_ogg = "GameOver.ogg";
		public static final String SceneGame_mp3 = "SceneGame.mp3";
		public static final String SceneMenu_mp3 = "SceneMenu.mp3";
		public static final String Up_ogg = "Up.ogg";
		public static final String z1_mp3 = "z1.mp3";
		public static final String z2_mp3 = "z2.mp3";
		public static final String z3_mp3 = "z3.mp3";
		public static final String arise_mp3 = "arise.mp3";
		public static final String batk_mp3 = "batk.mp3";
		public static final String boom_ogg = "boom.ogg";
		public static final String button_mp3 = "button.mp3";
		public static final String gu_mp3 = "gu.mp3";
		public static final String gz1_mp3 = "gz1.mp3";
		/**
		 * This is a single string naming one file. The field maps to exactly one value even though
		 * its name reads like two labels joined together.
		 */
		public static final String gz2gz5_mp3 = "gz2gz5.mp3";
		public static final String gz3_mp3 = "gz3.mp3";
		public static final String gz4_mp3 = "gz4.mp3";
		public static final String gz6_mp3 = "gz6.mp3";
		public static final String gz7_mp3 = "gz7.mp3";
		public static final String z4_mp3 = "z4.mp3";
		public static final String z5_mp3 = "z5.mp3";
		/**
		 * As with gz2gz5_mp3, this is one string and one file name. The underscore before mp3 in
		 * the field stands for the dot in the value.
		 */
		public static final String z7z6guai_mp3 = "z7z6guai.mp3";
		/**
		 * victory1_mp3 and victory_ogg differ in both base name and extension, so "victory1.mp3"
		 * and "victory.ogg" are unrelated strings. Pick the field whose value is wanted, not the
		 * one whose name looks closest.
		 */
		public static final String victory1_mp3 = "victory1.mp3";
		public static final String victory_ogg = "victory.ogg";
	}
	
	/**
	 * Two entries whose values equal their field names, with no extension.
	 */
	public static final class castles {
		public static final String emeny = "emeny";
		public static final String user = "user";
	}
	
	/**
	 * Holds enemy1, k1 to k9, and roleN_M for every N from 1 to 8 and M from 1 to 14. That is 8 ×
	 * 14 = 112 role names plus 10 others, 122 fields in all.
	 */
	public static final class roles {
		public static final String enemy1 = "enemy1";
		/**
		 * These are lowercase, while spines uses uppercase K1, K2 and K5 to K9. "k1" here and "K1"
		 * there never match in a case-sensitive comparison.
		 */
		public static final String k1 = "k1";
		public static final String k2 = "k2";
		public static final String k3 = "k3";
		public static final String k4 = "k4";
		public static final String k5 = "k5";
		public static final String k6 = "k6";
		public static final String k7 = "k7";
		public static final String k8 = "k8";
		public static final String k9 = "k9";
		/**
		 * Numbering goes 1 to 14 in declaration order for every role group here, unlike spines,
		 * images and textures, which keep only the sixteen shared suffixes. For n = 3 and m = 7,
		 * "role" + n + "_" + m yields "role3_7", which equals roles.role3_7. A built name with m =
		 * 15 matches no constant in this group.
		 */
		public static final String role1_1 = "role1_1";
		public static final String role1_2 = "role1_2";
		public static final String role1_3 = "role1_3";
		public static final String role1_4 = "role1_4";
		public static final String role1_5 = "role1_5";
		public static final String role1_6 = "role1_6";
		public static final String role1_7 = "role1_7";
		public static final String role1_8 = "role1_8";
		public static final String role1_9 = "role1_9";
		public static final String role1_10 = "role1_10";
		public static final String role1_11 = "role1_11";
		public static final String role1_12 = "role1_12";
		public static final String role1_13 = "role1_13";
		public static final String role1_14 = "role1_14";
		/**
		 * Role 2 follows the same 1-to-14 pattern as role 1. Each numbered group below repeats it
		 * through role8_14, so every roleN_M with N in 1..8 and M in 1..14 exists exactly once.
		 */
		public static final String role2_1 = "role2_1";
		public static final String role2_2 = "role2_2";
		public static final String role2_3 = "role2_3";
		public static final String role2_4 = "role2_4";
		public static final String role2_5 = "role2_5";
		public static final String role2_6 = "role2_6";
		public static final String role2_7 = "role2_7";
		public static final String role2_8 = "role2_8";
		public static final String role2_9 = "role2_9";
		public static final String role2_10 = "role2_10";
		public static final String role2_11 = "role2_11";
		public static final String role2_12 = "role2_12";
		public static final String role2_13 = "role2_13";
		public static final String role2_14 = "role2_14";
		public static final String role3_1 = "role3_1";
		public static final String role3_2 = "role3_2";
		public static final String role3_3 = "role3_3";
		public static final String role3_4 = "role3_4";
		public static final String role3_5 = "role3_5";
		public static final String role3_6 = "role3_6";
		public static final String role3_7 = "role3_7";
		public static final String role3_8 = "role3_8";
		public static final String role3_9 = "role3_9";
		public static final String role3_10 = "role3_10";
		public static final String role3_11 = "role3_11";
		public static final String role3_12 = "role3_12";
		public static final String role3_13 = "role3_13";
		public static final String role3_14 = "role3_14";
		public static final String role4_1 = "role4_1";
		public static final String role4_2 = "role4_2";
		public static final String role4_3 = "role4_3";
		public static final String role4_4 = "role4_4";
		public static final String role4_5 = "role4_5";
		public static final String role4_6 = "role4_6";
		public static final String role4_7 = "role4_7";
		public static final String role4_8 = "role4_8";
		public static final String role4_9 = "role4_9";
		public static final String role4_10 = "role4_10";
		public static final String role4_11 = "role4_11";
		public static final String role4_12 = "role4_12";
		public static final String role4_13 = "role4_13";
		public static final String role4_14 = "role4_14";
		public static final String role5_1 = "role5_1";
		public static final String role5_2 = "role5_2";
		public static final String role5_3 = "role5_3";
		public static final String role5_4 = "role5_4";
		public static final String role5_5 = "role5_5";
		public static final String role5_6 = "role5_6";
		public static final String role5_7 = "role5_7";
		public static final String role5_8 = "role5_8";
		public static final String role5_9 = "role5_9";
		public static final String role5_10 = "role5_10";
		public static final String role5_11 = "role5_11";
		public static final String role5_12 = "role5_12";
		public static final String role5_13 = "role5_13";
		public static final String role5_14 = "role5_14";
		/**
		 * Role 6 is one of the groups (5 to 8) whose only suffix in spines and images is _1. Here
		 * it still has all fourteen entries.
		 */
		public static final String role6_1 = "role6_1";
		public static final String role6_2 = "role6_2";
		public static final String role6_3 = "role6_3";
		public static final String role6_4 = "role6_4";
		public static final String role6_5 = "role6_5";
		public static final String role6_6 = "role6_6";
		public static final String role6_7 = "role6_7";
		public static final String role6_8 = "role6_8";
		public static final String role6_9 = "role6_9";
		public static final String role6_10 = "role6_10";
		public static final String role6_11 = "role6_11";
		public static final String role6_12 = "role6_12";
		public static final String role6_13 = "role6_13";
		public static final String role6_14 = "role6_14";
		public static final String role7_1 = "role7_1";
		public static final String role7_2 = "role7_2";
		public static final String role7_3 = "role7_3";
		public static final String role7_4 = "role7_4";
		public static final String role7_5 = "role7_5";
		public static final String role7_6 = "role7_6";
		public static final String role7_7 = "role7_7";
		public static final String role7_8 = "role7_8";
		public static final String role7_9 = "role7_9";
		public static final String role7_10 = "role7_10";
		public static final String role7_11 = "role7_11";
		public static final String role7_12 = "role7_12";
		public static final String role7_13 = "role7_13";
		public static final String role7_14 = "role7_14";
		public static final String role8_1 = "role8_1";
		public static final String role8_2 = "role8_2";
		public static final String role8_3 = "role8_3";
		public static final String role8_4 = "role8_4";
		public static final String role8_5 = "role8_5";
		public static final String role8_6 = "role8_6";
		public static final String role8_7 = "role8_7";
		public static final String role8_8 = "role8_8";
		public static final String role8_9 = "role8_9";
		public static final String role8_10 = "role8_10";
		public static final String role8_11 = "role8_11";
		public static final String role8_12 = "role8_12";
		public static final String role8_13 = "role8_13";
		public static final String role8_14 = "role8_14";
	}
	
	/**
	 * Eight entries whose values equal their field names, with no extension.
	 */
	public static final class castleskills {
		public static final String cd = "cd";
		public static final String damage = "damage";
		public static final String gold = "gold";
		public static final String life = "life";
		/**
		 * magicGrowth is the only camelCase value in this group. The uppercase G is part of the
		 * string, so "magicgrowth" would not match it.
		 */
		public static final String magicGrowth = "magicGrowth";
		public static final String mana = "mana";
		public static final String range = "range";
		public static final String speed = "speed";
	}
	
	/**
	 * A single entry, "loading". The same field name exists in scenes, images and views, and
	 * images.loading holds "loading.gif". A static import of the wrong group therefore yields a
	 * different string under the same simple name.
	 */
	public static final class sprites {
		public static final String loading = "loading";
	}
	
	/**
	 * m1 and m001 are distinct strings, because the zero padding is part of the value. For
	 * example, "m" + 1 gives "m1", while String.format("m%03d", 1) gives "m001", and only the
	 * second form reaches the three-digit entries.
	 */
	public static final class missions {
		public static final String m1 = "m1";
		public static final String m001 = "m001";
		public static final String m002 = "m002";
		public static final String m003 = "m003";
	}
	
	/**
	 * Two entries whose values equal their field names.
	 */
	public static final class marks {
		public static final String bmark = "bmark";
		public static final String m = "m";
	}
	
	/**
	 * damageFont keeps its .fnt extension in the value but, unlike the sounds group, not in the
	 * field name. damageFont therefore holds "damageFont.fnt".
	 */
	public static final class fonts {
		public static final String damageFont = "damageFont.fnt";
	}
	
	/**
	 * A single entry with no extension; the value is exactly "KConfig".
	 */
	public static final class configs {
		public static final String KConfig = "KConfig";
	}
	
	/**
	 * Full file names with extension, mostly .png. MenuBack, map0 and map1 are .jpg and loading is
	 * .gif, so the extension cannot be assumed from the group. Field names drop the extension,
	 * unlike sounds, where it stays in the name as an underscore suffix.
	 */
	public static final class images {
		public static final String MenuBack = "MenuBack.jpg";
		public static final String atk3_1 = "atk3_1.png";
		public static final String atk3_2 = "atk3_2.png";
		public static final String atk3_3 = "atk3_3.png";
		public static final String atk4_1 = "atk4_1.png";
		/**
		 * The d and x entries use the same sixteen suffixes as the role entries in spines, from
		 * 1_1 through 8_1. Textures repeats both sets without the .png extension.
		 */
		public static final String d1_1 = "d1_1.png";
		public static final String d1_2 = "d1_2.png";
		public static final String d1_8 = "d1_8.png";
		public static final String d2_1 = "d2_1.png";
		public static final String d2_10 = "d2_10.png";
		public static final String d2_5 = "d2_5.png";
		public static final String d3_1 = "d3_1.png";
		public static final String d3_10 = "d3_10.png";
		public static final String d3_5 = "d3_5.png";
		public static final String d4_1 = "d4_1.png";
		public static final String d4_10 = "d4_10.png";
		public static final String d4_5 = "d4_5.png";
		public static final String d5_1 = "d5_1.png";
		public static final String d6_1 = "d6_1.png";
		public static final String d7_1 = "d7_1.png";
		public static final String d8_1 = "d8_1.png";
		public static final String guankashuzi = "guankashuzi.png";
		public static final String hollownumber = "hollownumber.png";
		public static final String hollownumber1 = "hollownumber1.png";
		public static final String jiantou = "jiantou.png";
		/**
		 * The only .gif in this group, and the only images entry with no counterpart in textures.
		 * Code that derives a texture name by stripping the extension from an images value would
		 * get "loading", which textures does not declare.
		 */
		public static final String loading = "loading.gif";
		/**
		 * map0 and map1 are .jpg files. Textures keeps only "map0" and "map1", so the format is
		 * lost once the extension is stripped.
		 */
		public static final String map0 = "map0.jpg";
		public static final String map1 = "map1.jpg";
		public static final String p1 = "p1.png";
		public static final String parabola_line = "parabola_line.png";
		public static final String pixel = "pixel.png";
		public static final String point = "point.png";
		public static final String s_backgroud = "s_backgroud.png";
		public static final String s_button = "s_button.png";
		public static final String s_progress = "s_progress.png";
		public static final String solidnumber = "solidnumber.png";
		public static final String solidnumber1 = "solidnumber1.png";
		/**
		 * t1 to t8 are lowercase, while spines has uppercase T1 and T2. "t1.png", "T1" and
		 * textures' "t1" are three different strings.
		 */
		public static final String t1 = "t1.png";
		public static final String t2 = "t2.png";
		public static final String t3 = "t3.png";
		public static final String t4 = "t4.png";
		public static final String t5 = "t5.png";
		public static final String t6 = "t6.png";
		public static final String t7 = "t7.png";
		public static final String t8 = "t8.png";
		/**
		 * Declaration runs text1, text10 … text16, text2 … text9, following string sorting. Order
		 * has no effect, because each field is an independent constant. text1 to text16 are all
		 * present, sixteen in total.
		 */
		public static final String text1 = "text1.png";
		public static final String text10 = "text10.png";
		public static final String text11 = "text11.png";
		public static final String text12 = "text12.png";
		public static final String text13 = "text13.png";
		public static final String text14 = "text14.png";
		public static final String text15 = "text15.png";
		public static final String text16 = "text16.png";
		public static final String text2 = "text2.png";
		public static final String text3 = "text3.png";
		public static final String text4 = "text4.png";
		public static final String text5 = "text5.png";
		public static final String text6 = "text6.png";
		public static final String text7 = "text7.png";
		public static final String text8 = "text8.png";
		public static final String text9 = "text9.png";
		public static final String tower_target = "tower_target.png";
		public static final String viedmenu = "viedmenu.png";
		public static final String x1_1 = "x1_1.png";
		public static final String x1_2 = "x1_2.png";
		public static final String x1_8 = "x1_8.png";
		public static final String x2_1 = "x2_1.png";
		public static final String x2_10 = "x2_10.png";
		public static final String x2_5 = "x2_5.png";
		public static final String x3_1 = "x3_1.png";
		public static final String x3_10 = "x3_10.png";
		public static final String x3_5 = "x3_5.png";
		public static final String x4_1 = "x4_1.png";
		public static final String x4_10 = "x4_10.png";
		public static final String x4_5 = "x4_5.png";
		public static final String x5_1 = "x5_1.png";
		public static final String x6_1 = "x6_1.png";
		public static final String x7_1 = "x7_1.png";
		public static final String x8_1 = "x8_1.png";
		public static final String xuxian = "xuxian.png";
		/**
		 * The field name is the value without ".png". Textures holds the same base string, so the
		 * two stay in step only if both are edited together.
		 */
		public static final String zhujiecundangjilushuziyujinbizuanshishuzi = "zhujiecundangjilushuziyujinbizuanshishuzi.png";
	}
	
	/**
	 * Mirrors images value for value with the extension dropped. For example, images.map0
	 * "map0.jpg" becomes textures.map0 "map0" and images.s_button "s_button.png" becomes
	 * "s_button". images.loading is the one images entry left out. Keeping the two groups parallel
	 * means adding or removing an entry in each.
	 */
	public static final class textures {
		public static final String MenuBack = "MenuBack";
		public static final String atk3_1 = "atk3_1";
		public static final String atk3_2 = "atk3_2";
		public static final String atk3_3 = "atk3_3";
		public static final String atk4_1 = "atk4_1";
		public static final String d1_1 = "d1_1";
		public static final String d1_2 = "d1_2";
		public static final String d1_8 = "d1_8";
		public static final String d2_1 = "d2_1";
		public static final String d2_10 = "d2_10";
		public static final String d2_5 = "d2_5";
		public static final String d3_1 = "d3_1";
		public static final String d3_10 = "d3_10";
		public static final String d3_5 = "d3_5";
		public static final String d4_1 = "d4_1";
		public static final String d4_10 = "d4_10";
		public static final String d4_5 = "d4_5";
		public static final String d5_1 = "d5_1";
		public static final String d6_1 = "d6_1";
		public static final String d7_1 = "d7_1";
		public static final String d8_1 = "d8_1";
		public static final String guankashuzi = "guankashuzi";
		public static final String hollownumber = "hollownumber";
		public static final String hollownumber1 = "hollownumber1";
		public static final String jiantou = "jiantou";
		/**
		 * Derived from map0.jpg, while most textures come from .png files. The value alone no
		 * longer shows which format the source image had.
		 */
		public static final String map0 = "map0";
		public static final String map1 = "map1";
		public static final String p1 = "p1";
		public static final String parabola_line = "parabola_line";
		public static final String pixel = "pixel";
		public static final String point = "point";
		public static final String s_backgroud = "s_backgroud";
		public static final String s_button = "s_button";
		public static final String s_progress = "s_progress";
		public static final String solidnumber = "solidnumber";
		public static final String solidnumber1 = "solidnumber1";
		/**
		 * t1 to t8 match the images entries t1.png to t8.png one to one, with the .png removed.
		 */
		public static final String t1 = "t1";
		public static final String t2 = "t2";
		public static final String t3 = "t3";
		public static final String t4 = "t4";
		public static final String t5 = "t5";
		public static final String t6 = "t6";
		public static final String t7 = "t7";
		public static final String t8 = "t8";
		public static final String text1 = "text1";
		public static final String text10 = "text10";
		public static final String text11 = "text11";
		public static final String text12 = "text12";
		public static final String text13 = "text13";
		public static final String text14 = "text14";
		public static final String text15 = "text15";
		public static final String text16 = "text16";
		public static final String text2 = "text2";
		public static final String text3 = "text3";
		public static final String text4 = "text4";
		public static final String text5 = "text5";
		public static final String text6 = "text6";
		public static final String text7 = "text7";
		public static final String text8 = "text8";
		public static final String text9 = "text9";
		public static final String tower_target = "tower_target";
		public static final String viedmenu = "viedmenu";
		/**
		 * The x entries repeat images' x1_1 … x8_1 without .png. Together with the d entries
		 * above, they keep the sixteen-suffix role pattern.
		 */
		public static final String x1_1 = "x1_1";
		public static final String x1_2 = "x1_2";
		public static final String x1_8 = "x1_8";
		public static final String x2_1 = "x2_1";
		public static final String x2_10 = "x2_10";
		public static final String x2_5 = "x2_5";
		public static final String x3_1 = "x3_1";
		public static final String x3_10 = "x3_10";
		public static final String x3_5 = "x3_5";
		public static final String x4_1 = "x4_1";
		public static final String x4_10 = "x4_10";
		public static final String x4_5 = "x4_5";
		public static final String x5_1 = "x5_1";
		public static final String x6_1 = "x6_1";
		public static final String x7_1 = "x7_1";
		public static final String x8_1 = "x8_1";
		public static final String xuxian = "xuxian";
		public static final String zhujiecundangjilushuziyujinbizuanshishuzi = "zhujiecundangjilushuziyujinbizuanshishuzi";
	}
	
	/**
	 * The largest group; values equal field names, with no extension. It repeats every scenes
	 * name. It also holds MenuBack, s_backgroud, s_button and jiantou, which appear in textures
	 * too, and gamerole1 to gamerole8 without the _M suffix used in spines.
	 */
	public static final class views {
		public static final String MenuBack = "MenuBack";
		public static final String addjewel = "addjewel";
		public static final String addmoney = "addmoney";
		public static final String anewbutton = "anewbutton";
		public static final String archivingdate = "archivingdate";
		public static final String back = "back";
		public static final String back1 = "back1";
		public static final String back2 = "back2";
		public static final String bigbut = "bigbut";
		public static final String butback = "butback";
		public static final String buttonfavorable = "buttonfavorable";
		public static final String checkback = "checkback";
		public static final String checkleftbutton = "checkleftbutton";
		public static final String checkrightbutton = "checkrightbutton";
		public static final String checktext = "checktext";
		public static final String closebutton = "closebutton";
		public static final String closefavorable = "closefavorable";
		public static final String createanarchive = "createanarchive";
		public static final String cubenback = "cubenback";
		public static final String cubenum = "cubenum";
		public static final String deletebutton = "deletebutton";
		public static final String empty = "empty";
		public static final String empty_record = "empty_record";
		public static final String firingbutton = "firingbutton";
		/**
		 * These eight carry only the role number. spines.gamerole1_1 and views.gamerole1 are
		 * different strings, so a name built with a suffix matches only the spines form.
		 */
		public static final String gamerole1 = "gamerole1";
		public static final String gamerole2 = "gamerole2";
		public static final String gamerole3 = "gamerole3";
		public static final String gamerole4 = "gamerole4";
		public static final String gamerole5 = "gamerole5";
		public static final String gamerole6 = "gamerole6";
		public static final String gamerole7 = "gamerole7";
		public static final String gamerole8 = "gamerole8";
		public static final String gameui = "gameui";
		public static final String gem = "gem";
		public static final String gembutton = "gembutton";
		public static final String gemtext = "gemtext";
		public static final String goldbutton = "goldbutton";
		public static final String guankaxuanze = "guankaxuanze";
		public static final String guide = "guide";
		/**
		 * guide1 to guide8 are numbered from 1, alongside an unnumbered guide and guideps. "guide"
		 * + 0 would match nothing here.
		 */
		public static final String guide1 = "guide1";
		public static final String guide2 = "guide2";
		public static final String guide3 = "guide3";
		public static final String guide4 = "guide4";
		public static final String guide5 = "guide5";
		public static final String guide6 = "guide6";
		public static final String guide7 = "guide7";
		public static final String guide8 = "guide8";
		public static final String guideps = "guideps";
		public static final String head = "head";
		public static final String headback = "headback";
		public static final String hills = "hills";
		public static final String hills1 = "hills1";
		public static final String imageback = "imageback";
		public static final String imagebuck = "imagebuck";
		public static final String imagecastleicon = "imagecastleicon";
		public static final String imagechain = "imagechain";
		public static final String imagecrazy = "imagecrazy";
		public static final String imagedescribe = "imagedescribe";
		public static final String imagefailure = "imagefailure";
		public static final String imagefavorable = "imagefavorable";
		public static final String imagegem = "imagegem";
		public static final String imagegold = "imagegold";
		public static final String imagegrey = "imagegrey";
		public static final String imagehard = "imagehard";
		public static final String imageicon = "imageicon";
		public static final String imagejewel = "imagejewel";
		public static final String imagelv = "imagelv";
		public static final String imagemax = "imagemax";
		public static final String imagemoney = "imagemoney";
		public static final String imagemusic = "imagemusic";
		public static final String imagenormal = "imagenormal";
		public static final String imagepause = "imagepause";
		public static final String imagepickon = "imagepickon";
		public static final String imagepickonc = "imagepickonc";
		public static final String imageray = "imageray";
		public static final String imagesetup = "imagesetup";
		public static final String imagesound = "imagesound";
		public static final String imagetou = "imagetou";
		public static final String imagevictory = "imagevictory";
		public static final String imagewarning = "imagewarning";
		public static final String jewelback = "jewelback";
		public static final String jeweltext = "jeweltext";
		public static final String jiantou = "jiantou";
		public static final String jotun = "jotun";
		/**
		 * jotun1 and jotun2 exist only in this group, while jotun also appears in scenes.
		 */
		public static final String jotun1 = "jotun1";
		public static final String jotun2 = "jotun2";
		public static final String keep = "keep";
		public static final String littlebut = "littlebut";
		public static final String loading = "loading";
		public static final String lock = "lock";
		public static final String magic = "magic";
		public static final String magictext = "magictext";
		public static final String meimeasy = "meimeasy";
		public static final String meimhard = "meimhard";
		public static final String meimmedium = "meimmedium";
		public static final String menubutton = "menubutton";
		public static final String menuname = "menuname";
		public static final String mone = "mone";
		public static final String monetext = "monetext";
		public static final String moneyback = "moneyback";
		public static final String moneytext = "moneytext";
		public static final String musicbutton = "musicbutton";
		public static final String my = "my";
		public static final String newbutton = "newbutton";
		public static final String onoff = "onoff";
		public static final String optionbacka = "optionbacka";
		/**
		 * part0 and part1 are numbered from 0, unlike guide1 to guide8. A loop filling "part" + i
		 * must therefore start at i = 0.
		 */
		public static final String part0 = "part0";
		public static final String part1 = "part1";
		public static final String pausenobutton = "pausenobutton";
		public static final String pauseyesbutton = "pauseyesbutton";
		public static final String playbutton = "playbutton";
		public static final String progress_bar = "progress_bar";
		public static final String psfavorable = "psfavorable";
		public static final String raderecord = "raderecord";
		public static final String ratebutton = "ratebutton";
		public static final String readbutton = "readbutton";
		public static final String recorded = "recorded";
		public static final String returnbutton = "returnbutton";
		public static final String roleback = "roleback";
		public static final String s_backgroud = "s_backgroud";
		public static final String s_button = "s_button";
		public static final String setback = "setback";
		public static final String setclosebutton = "setclosebutton";
		public static final String setnobutton = "setnobutton";
		public static final String setupbutton = "setupbutton";
		public static final String setyesbutton = "setyesbutton";
		public static final String shanchu = "shanchu";
		public static final String shangdianjiemian = "shangdianjiemian";
		public static final String shengjijiemian = "shengjijiemian";
		public static final String shezhichuangkou = "shezhichuangkou";
		public static final String shopbutton = "shopbutton";
		public static final String slip = "slip";
		public static final String slipangle = "slipangle";
		public static final String slipback = "slipback";
		public static final String soundbutton = "soundbutton";
		public static final String textconsume = "textconsume";
		public static final String textlv = "textlv";
		public static final String textlvc = "textlvc";
		public static final String textroleconsume = "textroleconsume";
		/**
		 * time0 to time2 and timelimi0 to timelimi2 are zero-based, three each. "time" + 3 or
		 * "timelimi" + 3 matches no constant.
		 */
		public static final String time0 = "time0";
		public static final String time1 = "time1";
		public static final String time2 = "time2";
		public static final String timelimi0 = "timelimi0";
		public static final String timelimi1 = "timelimi1";
		public static final String timelimi2 = "timelimi2";
		/**
		 * tuceng1, tuceng3 and the two tuceng3fuben entries are separate strings. There is no
		 * tuceng2, so a name built from a running index skips a value at 2.
		 */
		public static final String tuceng1 = "tuceng1";
		public static final String tuceng3 = "tuceng3";
		public static final String tuceng3fuben = "tuceng3fuben";
		public static final String tuceng3fuben2 = "tuceng3fuben2";
		public static final String ui = "ui";
		public static final String uiback = "uiback";
		public static final String unlockbutton = "unlockbutton";
		public static final String upback = "upback";
		public static final String upbutton = "upbutton";
		public static final String upcastlescene = "upcastlescene";
		public static final String updeatbutton = "updeatbutton";
		public static final String uprolescene = "uprolescene";
		public static final String uptext = "uptext";
		/**
		 * video and the six video-prefixed entries below are independent strings. Only video is
		 * shared with scenes; the others exist only here.
		 */
		public static final String video = "video";
		public static final String videoget = "videoget";
		public static final String videoimage = "videoimage";
		public static final String videono = "videono";
		public static final String videoyes = "videoyes";
		public static final String videshu = "videshu";
		public static final String videwatch = "videwatch";
		public static final String youxishengli = "youxishengli";
		public static final String youxishibai = "youxishibai";
		public static final String youxizhonganfanhuijiandanchuzantingjiemian = "youxizhonganfanhuijiandanchuzantingjiemian";
		/**
		 * The last scenes name repeated here, closing the set of twenty-three names that views and
		 * scenes share.
		 */
		public static final String zhucaidan = "zhucaidan";
	}
}
