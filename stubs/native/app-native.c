/*
 * Stand-in for the app's native library libapp-native.so, whose source is not in the tree:
 * MainActivity loads it and calls no function of it, so it holds none. The pom builds it with gcc
 * for the JVM that runs the app under Robolectric.
 */
