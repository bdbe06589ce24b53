/*
 * Holds process-wide lists of AssistItem entries and a tutorial flag as mutable statics. Every
 * caller sees and changes the same unsynchronized ArrayList instances.
 */
package com.dornenor.util;

import java.util.ArrayList;

import lib.assist.com.appassist.model.AssistItem;

public class VisitorLists {
    public static ArrayList<AssistItem> visitors = new ArrayList<AssistItem>();
    public static ArrayList<AssistItem> friends = new ArrayList<AssistItem>();
    public static ArrayList<AssistItem> pending = new ArrayList<AssistItem>();
    public static ArrayList<AssistItem> searches = new ArrayList<AssistItem>();
    public static ArrayList<AssistItem> results = new ArrayList<AssistItem>();

    /**
     * Starts true each time the class loads, and nothing here stores it.
     */
    public static boolean showTutorial = true;
}
