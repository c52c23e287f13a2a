// Stand-in for the Weipos POS SDK (cn.weipass.pos.sdk), a vendor jar no registry serves: only the members this app calls.
package cn.weipass.pos.sdk;

/** Common printer types. */
public interface IPrint {
    enum Gravity {
        LEFT,
        CENTER,
        RIGHT
    }
}
