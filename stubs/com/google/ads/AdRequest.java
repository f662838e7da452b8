// Stand-in for the old AdMob SDK's AdRequest: an empty request.
package com.google.ads;

public class AdRequest {
	public AdRequest() {
	}
}
