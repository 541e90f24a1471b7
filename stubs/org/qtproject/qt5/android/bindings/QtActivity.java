// Stand-in for Qt for Android's QtActivity, which no registry serves: a plain Activity, no Qt.
package org.qtproject.qt5.android.bindings;

public class QtActivity extends android.app.Activity {
}
