// Stand-in for Fabric Answers (not served by any registry): a named event for Answers.logCustom.
package com.crashlytics.android.answers;

public class CustomEvent {
    final String name;

    public CustomEvent(String name) {
        this.name = name;
    }
}
