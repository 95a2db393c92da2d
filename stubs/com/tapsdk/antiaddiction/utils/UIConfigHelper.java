// Stand-in for the anti-addiction core SDK's UIConfigHelper: the six dialog prompts, here plain
// default texts (the real one loads them from the server's UI config).
package com.tapsdk.antiaddiction.utils;

import com.tapsdk.antiaddiction.entities.Prompt;

/**
 * Prompts with content get a refusal negative button, the others none, and positiveButton and
 * positiveButtonText always hold the same string.
 */
public class UIConfigHelper {

    public static final UIConfigHelper INSTANCE = new UIConfigHelper();

    public Prompt duringCertificationPrompt = prompt("实名认证中", "您的实名信息正在审核中，请稍后再试。", null, "好的");
    public Prompt hasAuthRecordTipsPrompt = prompt("实名认证", "请重新填写您的实名信息。", null, "提交");
    public Prompt gameRealNameTipsPrompt = prompt("实名认证", "根据国家规定，游戏用户需使用有效身份信息完成实名认证。"
            + "您提交的信息仅用于防沉迷认证，不会用于其他用途。", null, "提交");
    public Prompt tapAuthorizationTipsPrompt = prompt("实名认证", null, "#{gameName}# 申请使用您在 TapTap 的实名信息完成认证。", "同意");
    public Prompt tapAuthorizationInfoPrompt = prompt("实名认证", null, "姓名：#{userName}<br/>身份证号：#{userIdCard}", "确认");
    public Prompt noTapAuthorizationInfoPrompt = prompt("实名认证", null, "您的 TapTap 账号未完成实名认证。", "知道了");

    private static Prompt prompt(String title, String description, String content, String positive) {
        Prompt prompt = new Prompt();
        prompt.title = title;
        prompt.description = description;
        prompt.content = content;
        prompt.positiveButton = positive;
        prompt.positiveButtonText = positive;
        prompt.negativeButtonText = content != null ? "拒绝" : null;
        return prompt;
    }
}
