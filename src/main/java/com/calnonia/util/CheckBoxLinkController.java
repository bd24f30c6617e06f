/*
 * Keeps a list of rules. Each rule ties a source switch reaching ON or OFF to a target switch that
 * must be set ON or OFF through its setting bar. Callers register rules with the chainable addLink
 * and then call trigger when a source changes; every matching rule is applied in the order it was
 * added.
 */
package com.calnonia.util;

import com.calnonia.core.widget.view.CusSettingBar;
import com.calnonia.core.widget.view.SwitchButton;

import java.util.ArrayList;
import java.util.List;

/**
 * 开关之间的联动：某个开关打开/关闭时，把另一个设置栏的开关设成指定状态（并触发那一栏自己的事件）
 */
public class CheckBoxLinkController {

    public enum LinkOperation {
        ON, OFF
    }

    /**
     * One rule; trigger compares the source switch by identity.
     */
    private static class Link {
        final SwitchButton source;
        final LinkOperation sourceOperation;
        final SwitchButton target;
        final LinkOperation targetOperation;
        final CusSettingBar targetBar;

        Link(SwitchButton source, LinkOperation sourceOperation, SwitchButton target,
             LinkOperation targetOperation, CusSettingBar targetBar) {
            this.source = source;
            this.sourceOperation = sourceOperation;
            this.target = target;
            this.targetOperation = targetOperation;
            this.targetBar = targetBar;
        }
    }

    private final List<Link> links = new ArrayList<>();

    private CheckBoxLinkController() {
    }

    public static CheckBoxLinkController newInstance() {
        return new CheckBoxLinkController();
    }

    /**
     * source 变成 sourceOperation 时，把 targetBar 的开关 target 设成 targetOperation
     */
    public CheckBoxLinkController addLink(SwitchButton source, LinkOperation sourceOperation,
                                          SwitchButton target, LinkOperation targetOperation,
                                          CusSettingBar targetBar) {
        // Duplicate rules are kept, and each one is checked.
        links.add(new Link(source, sourceOperation, target, targetOperation, targetBar));
        return this;
    }

    /** source 的状态变成了 operation：执行相应的联动（目标已是该状态时不动） */
    public void trigger(SwitchButton source, LinkOperation operation) {
        // Iterates over a copy, so addLink calls made from events fired inside the loop cannot
        // break the iteration; they take effect on the next trigger.
        for (Link link : new ArrayList<>(links)) {
            if (link.source != source || link.sourceOperation != operation) {
                continue;
            }
            boolean on = link.targetOperation == LinkOperation.ON;
            // A target already in the wanted state is left alone, so no event fires for it.
            if (link.target.isChecked() != on) {
                link.targetBar.setCheckBoxStateHasEvent(on);
            }
        }
    }
}
