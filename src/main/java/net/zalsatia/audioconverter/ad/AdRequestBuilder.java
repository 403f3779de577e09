/*
 * Builds the ad request for every interstitial load, with three device ids registered as test
 * devices.
 */
package net.zalsatia.audioconverter.ad;

import com.google.android.gms.ads.AdRequest;

public class AdRequestBuilder {
	public static AdRequest createAdRequest() {
		AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
														    .addTestDevice("2A5BACBBCB71A3D841211EE8C02B5CAF")
														    .addTestDevice("5020FFF424405C937C315630700604EA")
														    .build();

		return adRequest;
	}
}
