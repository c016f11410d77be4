package com.gardafen.members.sdk;

/**
 * Constant resource identifiers for views. Each value is fixed at compile time, so a renumbered
 * resource table leaves these constants pointing at different views until they are regenerated
 * together.
 */
public final class ViewIds {

    /**
     * The constant names carry the hexadecimal form of their own values, so a name and its number
     * must change together or lookups will reach the wrong view.
     */
    public static final int id7f0a011b = 2131362075;
    public static final int id7f0a011c = 2131362076;
    public static final int id7f0a011d = 2131362077;
    public static final int id7f0a011e = 2131362078;
    public static final int id7f0a013a = 2131362106;
    public static final int id7f0a013b = 2131362107;
    public static final int id7f0a013c = 2131362108;
    public static final int id7f0a013d = 2131362109;
    public static final int id7f0a013e = 2131362110;
    public static final int id7f0a013f = 2131362111;
    public static final int id7f0a0140 = 2131362112;
    public static final int id7f0a0141 = 2131362113;
    public static final int id7f0a0142 = 2131362114;
    public static final int id7f0a0143 = 2131362115;
    public static final int id7f0a0144 = 2131362116;
    public static final int id7f0a0145 = 2131362117;
    public static final int id7f0a0150 = 2131362128;
    public static final int id7f0a0151 = 2131362129;
    public static final int id7f0a0155 = 2131362133;
    public static final int id7f0a0175 = 2131362165;
    public static final int id7f0a017b = 2131362171;
    public static final int id7f0a017c = 2131362172;
    public static final int id7f0a017d = 2131362173;
    public static final int id7f0a017e = 2131362174;
    public static final int id7f0a017f = 2131362175;
    public static final int id7f0a01a8 = 2131362216;

    /**
     * This group is declared out of numeric order; lookups use only the values, so declaration
     * order carries no meaning.
     */
    public static final int id7f0a0065 = 2131361893;
    public static final int id7f0a0066 = 2131361894;
    public static final int id7f0a0067 = 2131361895;
    public static final int id7f0a0068 = 2131361896;
    public static final int id7f0a0069 = 2131361897;
    public static final int id7f0a006a = 2131361898;
    public static final int id7f0a006b = 2131361899;
    public static final int id7f0a006c = 2131361900;
    public static final int id7f0a006d = 2131361901;
    public static final int id7f0a00b4 = 2131361972;
    public static final int id7f0a00b5 = 2131361973;
    public static final int id7f0a00b6 = 2131361974;
    public static final int id7f0a00b7 = 2131361975;
    public static final int id7f0a00b8 = 2131361976;
    public static final int id7f0a00b9 = 2131361977;
    public static final int id7f0a00ba = 2131361978;
    public static final int id7f0a00de = 2131362014;
    public static final int id7f0a00df = 2131362015;
    public static final int id7f0a00e0 = 2131362016;
    public static final int id7f0a00e2 = 2131362018;
    public static final int id7f0a0105 = 2131362053;
    public static final int id7f0a0106 = 2131362054;
    public static final int id7f0a0117 = 2131362071;
    public static final int id7f0a0118 = 2131362072;
    public static final int id7f0a0119 = 2131362073;
    public static final int id7f0a011a = 2131362074;

    /**
     * Values here are not contiguous, so gaps in the sequence are expected and no constant may be
     * derived by adding an offset to another.
     */
    public static final int id7f0a036f = 2131362671;
    public static final int id7f0a0370 = 2131362672;
    public static final int id7f0a0371 = 2131362673;
    public static final int id7f0a0372 = 2131362674;
    public static final int id7f0a0373 = 2131362675;
    public static final int id7f0a0374 = 2131362676;
    public static final int id7f0a0375 = 2131362677;
    public static final int id7f0a0376 = 2131362678;
    public static final int id7f0a0377 = 2131362679;
    public static final int id7f0a0378 = 2131362680;
    public static final int id7f0a0379 = 2131362681;
    public static final int id7f0a037a = 2131362682;
    public static final int id7f0a03cd = 2131362765;
    public static final int id7f0a03ce = 2131362766;
    public static final int id7f0a03cf = 2131362767;
    public static final int id7f0a03d1 = 2131362769;
    public static final int id7f0a03d2 = 2131362770;
    public static final int id7f0a03d3 = 2131362771;
    public static final int id7f0a03d4 = 2131362772;
    public static final int id7f0a03d5 = 2131362773;
    public static final int id7f0a0449 = 2131362889;
    public static final int id7f0a044a = 2131362890;
    public static final int id7f0a0468 = 2131362920;
    public static final int id7f0a04c3 = 2131363011;
    public static final int id7f0a04d2 = 2131363026;
    public static final int id7f0a04d3 = 2131363027;
    /**
     * Placement in the file does not follow the numbering, so search by value rather than by
     * position when checking for duplicates.
     */
    public static final int id7f0a01a9 = 2131362217;
    public static final int id7f0a01aa = 2131362218;
    public static final int id7f0a01ab = 2131362219;
    public static final int id7f0a01ad = 2131362221;
    public static final int id7f0a020e = 2131362318;
    public static final int id7f0a0213 = 2131362323;
    public static final int id7f0a0214 = 2131362324;
    public static final int id7f0a0230 = 2131362352;
    public static final int id7f0a0296 = 2131362454;
    public static final int id7f0a02a3 = 2131362467;
    public static final int id7f0a02a4 = 2131362468;
    public static final int id7f0a02c9 = 2131362505;
    public static final int id7f0a02ca = 2131362506;
    public static final int id7f0a02d3 = 2131362515;
    public static final int id7f0a02d5 = 2131362517;
    public static final int id7f0a02d6 = 2131362518;
    public static final int id7f0a02db = 2131362523;
    public static final int id7f0a02dc = 2131362524;
    public static final int id7f0a02dd = 2131362525;
    public static final int id7f0a02de = 2131362526;
    public static final int id7f0a02df = 2131362527;
    public static final int id7f0a02e1 = 2131362529;
    public static final int id7f0a02e2 = 2131362530;
    public static final int id7f0a02e5 = 2131362533;
    public static final int id7f0a036d = 2131362669;
    public static final int id7f0a036e = 2131362670;
    public static final int id7f0a04d4 = 2131363028;
    public static final int id7f0a04d5 = 2131363029;
    public static final int id7f0a04d6 = 2131363030;
    public static final int id7f0a04d9 = 2131363033;
    public static final int id7f0a04da = 2131363034;
    public static final int id7f0a04db = 2131363035;
    public static final int id7f0a04dc = 2131363036;
    public static final int id7f0a04dd = 2131363037;
    public static final int id7f0a04de = 2131363038;
    public static final int id7f0a04df = 2131363039;
    public static final int id7f0a04e0 = 2131363040;
    public static final int id7f0a04e1 = 2131363041;
    public static final int id7f0a04e2 = 2131363042;
    public static final int id7f0a04e3 = 2131363043;
    public static final int id7f0a04e4 = 2131363044;
    public static final int id7f0a04e5 = 2131363045;
    public static final int id7f0a04e6 = 2131363046;
    public static final int id7f0a04e7 = 2131363047;
    public static final int id7f0a04e8 = 2131363048;
    public static final int id7f0a04e9 = 2131363049;
    public static final int id7f0a04eb = 2131363051;
    public static final int id7f0a04ec = 2131363052;
    public static final int id7f0a04ed = 2131363053;
    public static final int id7f0a04ee = 2131363054;
    public static final int id7f0a050f = 2131363087;
}
