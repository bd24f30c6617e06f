// Stand-in for the minified provider class of the Huawei AGConnect core SDK (com.huawei.agconnect.core.a).
// AGConnect services are not served in this build; the provider registers nothing.
package com.huawei.agconnect.core.a;

import core.instance.CoreProvider;

public class a_2 extends CoreProvider {
}
