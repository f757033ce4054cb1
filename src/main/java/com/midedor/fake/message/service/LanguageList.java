/*
 * Builds a new array of eleven language display names on every call, each name written in its own
 * language.
 */
package com.midedor.fake.message.service;

public final class LanguageList {
  public static String[] getLanguageNames() {
    return new String[] {
        "English",
        "عربي",
        "Deutsch",
        "Español",
        "Français",
        "日本語",
        "한국어",
        "português",
        "Русский",
        "简体中文",
        "繁体中文"
    };
  }
}
