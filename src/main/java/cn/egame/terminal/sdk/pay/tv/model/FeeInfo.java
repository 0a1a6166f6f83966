/*
 * Holds a game's fee data with its fee points. It finds one point by alias, toolsFlag or price
 * through linear scans that return the first match, or null.
 */
package cn.egame.terminal.sdk.pay.tv.model;

import java.util.List;

/**
 * 游戏资费信息
 */
public final class FeeInfo {

    public String cpCode;
    public String cpName;
    public long appId;
    public String appName;
    public String gameCode;
    public int gameType;
    public List<FeePoint> feePoints;
    public long[] channels;
    public List<String> packageNames;
    public int sdkType;
    public int minVersion;

    /**
     * sdkType and minVersion are not taken here and stay 0 until set directly.
     */
    public FeeInfo(String cpCode, String cpName, long appId, String appName, String gameCode,
                   int gameType, List<FeePoint> feePoints, long[] channels, List<String> packageNames) {
        this.cpCode = cpCode;
        this.cpName = cpName;
        this.appId = appId;
        this.appName = appName;
        this.gameCode = gameCode;
        this.gameType = gameType;
        this.feePoints = feePoints;
        this.channels = channels;
        this.packageNames = packageNames;
    }

    /**
     * toolsFlag is compared as decimal text, so "5" matches a point whose alias is "5" or whose
     * toolsFlag is 5. A null argument or null feePoints throws NullPointerException.
     */
    public FeePoint getFeePointByToolsAliasOrToolsCode(String aliasOrCode) {
        for (FeePoint feePoint : feePoints) {
            if (aliasOrCode.equals(feePoint.alias) || aliasOrCode.equals(String.valueOf(feePoint.toolsFlag))) {
                return feePoint;
            }
        }
        return null;
    }

    /**
     * Price match: when two points share a price, the one earlier in the list wins.
     */
    public FeePoint getFeePointByToolsMoney(int money) {
        for (FeePoint feePoint : feePoints) {
            if (feePoint.toolsMoney == money) {
                return feePoint;
            }
        }
        return null;
    }
}
