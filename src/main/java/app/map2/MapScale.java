/*
 * Lists map scale levels from largest to smallest ratio; allLevels returns a new array in
 * declaration order on each call, so callers can alter it freely.
 */
package app.map2;

public enum MapScale {

    /**
     * The four entries above K1000 differ from it only by 1 to 4.
     */
    K10004(1000004),
    K10003(1000003),
    K10002(1000002),
    K10001(1000001),
    K1000(1000000),
    K500(500000),
    K200(200000),
    K100(100000),
    K50(50000),
    K25(25000),
    K20(20000),
    K10(10000),
    K5(5000),
    K2(2000),
    K1(1000),

    M500(500),
    M200(200),

    M100(100),
    M50(50),
    M20(20),
    M10(10),
    M5(5),
    M1(1);

    public static MapScale[] allLevels() {
        return new MapScale[]{
                K10004, K10003, K10002, K10001, K1000,
                K500, K200, K100, K50, K25,
                K20, K10, K5, K2, K1,
                M500, M200,
                M100, M50, M20, M10, M5, M1
        };
    }

    public final int ratio;

    MapScale(int ratio) {
        this.ratio = ratio;
    }
}
