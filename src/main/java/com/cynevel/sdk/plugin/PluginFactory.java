/*
 * Reads two XML asset lists and turns the plugin list into a type-to-class map from which plugins
 * are made by reflection. readEntries parses both lists and returns null on any read or parse
 * error; initPlugin builds the map on first need, and both run under the single instance's lock.
 */
package com.cynevel.sdk.plugin;

import android.content.Context;
import android.util.Xml;

import com.cynevel.sdk.SGProxy;
import com.cynevel.sdk.constants.Constants;
import com.cynevel.sdk.utils.SGDebug;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Creates the plugins by type number as assets/ixderia/sg_plugin_config.xml configures them
 * (&lt;plugin type="101" name="class"/&gt;) and lists the application listeners of
 * sg_application_config.xml (&lt;application name="class"/&gt;).
 */
public class PluginFactory {

    /**
     * Made by the first getInstance call; getInstance is synchronized, so two threads get the same
     * object.
     */
    private static PluginFactory instance;

    /** Plugin class name by type; null until the plugin config has been read. */
    private Map<Integer, String> mPluginClasses;

    private PluginFactory() {
    }

    public static synchronized PluginFactory getInstance() {
        if (instance == null) {
            instance = new PluginFactory();
        }
        return instance;
    }

    /**
     * The IApplicationListener class names in file order; empty when the config can't be read.
     */
    public List<String> loadApplicationConfig(Context base) {
        List<String> names = new ArrayList<>();
        List<String[]> entries = readEntries(base, Constants.PATH_SG_APPLICATION_CONFIG, "application");
        if (entries != null) {
            for (String[] entry : entries) {
                // A missing name attribute adds null to the list.
                names.add(entry[1]);
            }
        }
        return names;
    }

    public synchronized void loadPluginConfig(Context context) {
        List<String[]> entries = readEntries(context, Constants.PATH_SG_PLUGIN_CONFIG, "plugin");
        // A failed read leaves the map as it was; while it is still null, every initPlugin call
        // tries the read again.
        if (entries == null) {
            return;
        }
        Map<Integer, String> classes = new HashMap<>();
        for (String[] entry : entries) {
            try {
                // A missing or non-numeric type throws here and only that entry is skipped; a type
                // listed twice keeps the later class.
                classes.put(Integer.parseInt(entry[0].trim()), entry[1]);
            } catch (Exception e) {
                SGDebug.print_w(this, "bad plugin type: " + entry[0]);
            }
        }
        // Assigned only after the whole list is parsed, so the map is never seen half filled.
        mPluginClasses = classes;
    }

    /**
     * A new instance of the plugin configured for the type, or null when none is configured or it
     * can't be created. The config is read on first use from the activity that SGProxy.init
     * stored, since initPlugin runs inside SGProxy.init.
     */
    public synchronized Object initPlugin(int type) {
        if (mPluginClasses == null) {
            loadPluginConfig(SGProxy.getInstance().getActivity());
        }
        String className = mPluginClasses == null ? null : mPluginClasses.get(type);
        if (className == null) {
            SGDebug.i(this, "no plugin configured for type " + type);
            return null;
        }
        try {
            // Each call makes a fresh instance through the no-argument constructor; the factory
            // keeps no reference to it.
            return Class.forName(className).newInstance();
        } catch (Exception | LinkageError e) {
            SGDebug.print_w(this, "plugin " + type + " (" + className + ") not created: " + e);
            return null;
        }
    }

    /** {type, name} of each element of the tag in the asset, or null when it can't be read. */
    private List<String[]> readEntries(Context context, String path, String tag) {
        try (InputStream in = context.getAssets().open(path)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            List<String[]> entries = new ArrayList<>();
            // Walks every event to the end of the document, so matching tags at any depth are
            // collected in file order.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && tag.equals(parser.getName())) {
                    entries.add(new String[]{parser.getAttributeValue(null, "type"), parser.getAttributeValue(null, "name")});
                }
            }
            return entries;
        } catch (Exception e) {
            SGDebug.print_w(this, "can't read " + path + ": " + e);
            return null;
        }
    }
}
