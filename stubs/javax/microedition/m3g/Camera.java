// Stand-in for JSR 184 (javax.microedition.m3g.Camera); no renderer: only the members the game calls.
package javax.microedition.m3g;

public class Camera {
    /**
     * Does nothing, unlike JSR 184, which stores the projection.
     */
    public void setPerspective(float fovy, float aspectRatio, float near, float far) {
    }
}
