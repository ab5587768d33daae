// Stand-in for ShareSDK (cn.sharesdk): Platform, a place to share to, named by NAME, whose client app (by package)
// the stand-in hands the share to.
package cn.sharesdk.framework;

public abstract class Platform {

    public static final int ACTION_SHARE = 9;

    private final String name;
    private final String clientPackage;

    protected Platform(String name, String clientPackage) {
        this.name = name;
        this.clientPackage = clientPackage;
    }

    public String getName() {
        return name;
    }

    /** The package of the platform's app that receives the share. */
    public String getClientPackage() {
        return clientPackage;
    }
}
