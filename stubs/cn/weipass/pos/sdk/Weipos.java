// Stand-in for the Weipos POS SDK (cn.weipass.pos.sdk), a vendor jar no registry serves: only the members this app calls.
package cn.weipass.pos.sdk;

/** The device services that {@link cn.weipass.pos.sdk.impl.WeiposImpl#as()} hands out. */
public interface Weipos {
    /** JSON text describing the device ("model", "en", ...). */
    String getDeviceInfo();

    LatticePrinter openLatticePrinter();

    void destroy();
}
