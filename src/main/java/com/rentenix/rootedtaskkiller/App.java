/*
 * Holds one listed process. AppListAdapter shows its title and uses its package name as the icon
 * key, and the exception screen stores both fields.
 */
package com.rentenix.rootedtaskkiller;

/**
 * A running app as the lists show it
 */
public class App {

    private String title;
    /**
     * On the exception screen this is the process name cut at its first colon, so it can differ
     * from the title.
     */
    private String packageName;
    private String versionName;
    private int versionCode;
    private String description;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
