// Stand-in for Intranet's ActionResult: what pressing a page action answers (reload the page or only show a message).
package com.obnerel.intranet.api;

public record ActionResult(boolean reloads, PageText text, String kind) {
    public static ActionResult reload(PageText text, String kind) {
        return new ActionResult(true, text, kind);
    }

    public static ActionResult message(PageText text, String kind) {
        return new ActionResult(false, text, kind);
    }

    @Override
    public String toString() {
        return kind + ": " + text.getString() + (reloads ? " (reload)" : "");
    }
}
