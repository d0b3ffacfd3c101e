package app.ads.request;

/** Stand-in for the ads SDK's ad request builder; a request has no options here. */
public final class AdRequestBuilder {
}
