package com.dornelio.report;

/** Stands in for the offer-wall SDK's kinds of offer listing. */
public enum ListingType {
    /** the "more apps" catalogue screen */
    MORE
}
