// Stand-in for Bukkit's Vector: a mutable 3D vector.
package org.bukkit.util;

public class Vector {
    private double x, y, z;

    public Vector(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }

    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }

    public Vector multiply(double m) {
        x *= m; y *= m; z *= m;
        return this;
    }

    public Vector normalize() { return multiply(1 / Math.sqrt(x * x + y * y + z * z)); }

    public Vector crossProduct(Vector o) {
        double cx = y * o.z - o.y * z, cy = z * o.x - o.z * x, cz = x * o.y - o.x * y;
        x = cx; y = cy; z = cz;
        return this;
    }

    @Override
    public Vector clone() { return new Vector(x, y, z); }
}
