// Stand-in for the IntelliJ Platform's RearrangeCodeProcessor: orders members by the language's arrangement rules; Python has none, so the order stays.
package com.intellij.codeInsight.actions;

public class RearrangeCodeProcessor extends AbstractLayoutCodeProcessor {
    public RearrangeCodeProcessor(AbstractLayoutCodeProcessor previous) {
        super(previous);
    }

    @Override
    protected String process(String text) {
        return text;
    }
}
