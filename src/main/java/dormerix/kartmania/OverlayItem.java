package dormerix.kartmania;

import javax.microedition.m3g.Graphics3D;

// stand-in for a sprite drawn over the track (no renderer)
public class OverlayItem {
	public void draw(Graphics3D g3d) {
	}
}
