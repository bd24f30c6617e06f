/*
 * Holds one private static instance of a concrete subclass, created at class load.
 */
package core.instance;

public abstract class CoreProvider {

    private static final CoreProvider instance = new com.huawei.agconnect.core.a.a_2();

}
