// Stand-in for JSR 184 (javax.microedition.m3g.Transform); no renderer: a real 4x4 matrix
// (row-major, column vectors) for the members the game calls.
package javax.microedition.m3g;

public class Transform {
    private float[] m = new float[16];

    public Transform() {
        setIdentity();
    }

    public void setIdentity() {
        for (int i = 0; i < 16; i++) {
            m[i] = i % 5 == 0 ? 1.0f : 0.0f;
        }
    }

    private void postMultiply(Transform t) {
        float[] r = new float[16];
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                float s = 0;
                for (int k = 0; k < 4; k++) {
                    s += m[i * 4 + k] * t.m[k * 4 + j];
                }
                r[i * 4 + j] = s;
            }
        }
        m = r;
    }

    public void postTranslate(float x, float y, float z) {
        Transform t = new Transform();
        t.m[3] = x;
        t.m[7] = y;
        t.m[11] = z;
        postMultiply(t);
    }

    // angle in degrees about the axis (ax, ay, az)
    public void postRotate(float angle, float ax, float ay, float az) {
        float len = (float) Math.sqrt(ax * ax + ay * ay + az * az);
        // A zero axis returns unchanged here; JSR 184 throws ArithmeticException unless the angle
        // is zero.
        if (len == 0) {
            return;
        }
        ax /= len;
        ay /= len;
        az /= len;
        float c = (float) Math.cos(Math.toRadians(angle));
        float s = (float) Math.sin(Math.toRadians(angle));
        float t = 1 - c;
        Transform r = new Transform();
        r.m[0] = t * ax * ax + c;
        r.m[1] = t * ax * ay - s * az;
        r.m[2] = t * ax * az + s * ay;
        r.m[4] = t * ax * ay + s * az;
        r.m[5] = t * ay * ay + c;
        r.m[6] = t * ay * az - s * ax;
        r.m[8] = t * ax * az - s * ay;
        r.m[9] = t * ay * az + s * ax;
        r.m[10] = t * az * az + c;
        postMultiply(r);
    }

    // v holds 4-vectors; each becomes M * v
    public void transform(float[] v) {
        // Elements past the last multiple of four are skipped; JSR 184 throws
        // IllegalArgumentException instead.
        for (int n = 0; n + 3 < v.length; n += 4) {
            float x = v[n], y = v[n + 1], z = v[n + 2], w = v[n + 3];
            for (int i = 0; i < 4; i++) {
                v[n + i] = m[i * 4] * x + m[i * 4 + 1] * y + m[i * 4 + 2] * z + m[i * 4 + 3] * w;
            }
        }
    }
}
