// Stand-in for the AdColony SDK, which is not rebuilt here: an ad zone.
package com.adcolony.sdk;

public class AdColonyZone {
}
