// Stand-in for LoadSir's LoadService (com.kingja.loadsir, not served). The app only declares a
// field of this type, so the type is all there is.
package com.kingja.loadsir.core;

public class LoadService<T> {
}
