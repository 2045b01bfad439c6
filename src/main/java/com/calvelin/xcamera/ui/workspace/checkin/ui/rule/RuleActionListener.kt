package com.calvelin.xcamera.ui.workspace.checkin.ui.rule

/**
 * Callbacks from the rule list: actions on a single time item, and turning the whole rule on or
 * off.
 */
interface RuleActionListener<T> {
    /**
     * @param item     规则数据
     * @param location 规则位置
     * @param action   规则操作
     */
    fun onRuleItemAction(item: T, position: Int?, location: ChildLocation, action: TimeItemAction)

    fun onRuleToggled(isEnable: Boolean)
}
