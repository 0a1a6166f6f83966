/*
 * One chargeable item: its price toolsMoney plus two keys, the numeric toolsFlag and the alias,
 * that the FeeInfo lookups match against.
 */
package cn.egame.terminal.sdk.pay.tv.model;

/**
 * 计费点
 */
public final class FeePoint {

    public long id;
    public int toolsMoney;
    public long toolsFlag;
    public String toolsName;
    public String alias;

    public FeePoint(long id, int toolsMoney, long toolsFlag, String toolsName, String alias) {
        this.id = id;
        this.toolsMoney = toolsMoney;
        this.toolsFlag = toolsFlag;
        this.toolsName = toolsName;
        this.alias = alias;
    }
}
