package adsinit;

/**
 * Stand-in for the ads SDK's start-up callback; nothing here calls back through it.
 */
public final class AdsInitCallbackStub {
    public AdsInitCallbackStub(AdsInitManager manager) {
    }
}
