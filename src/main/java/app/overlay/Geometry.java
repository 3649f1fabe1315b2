/*
 * Integer trigonometry and pixel geometry for a grid whose y grows downward. Angles are whole
 * degrees measured clockwise from up, so 0 is up and 90 is right. sin, cos and tan fold any angle
 * into 0..90 by quadrant symmetry and read the shared tables, which are scaled by 10000 and spaced
 * every 5 degrees. getAngle searches tanTable in the other direction to find a bearing between two
 * points, and polarPoint steps along a bearing with sin and cos. buildPath and distanceBetween use
 * integer arithmetic alone.
 */
package app.overlay;

public final class Geometry {
    // 각도 테이블 (5도 간격)
    public static int[] sinTable = {0, 871, 1736, 2588, 3420, 4226, 5000, 5735, 6428, 7071, 7660, 8192, 8660, 9060, 9397, 9659, 9848, 9962, 10000};
    public static int[] cosTable = {10000, 9962, 9848, 9659, 9397, 9060, 8660, 8192, 7660, 7071, 6428, 5735, 5000, 4226, 3420, 2588, 1736, 871, 0};
    public static int[] tanTable = {0, 875, 1763, 2679, 3640, 4663, 5774, 7002, 8390, 10000, 11918, 14281, 17321, 21445, 27475, 37321, 56713, 114301, 65536};
    
    
    /**
     * Adds or subtracts whole turns until the angle lies in 0..359, so -30 becomes 330 and 725
     * becomes 5; the number of passes grows with the angle's size.
     */
    private static int normalizeAngle(int angle) {
        if (angle < 0) {
            while (angle < 0) {
                angle += 360;
            }
        } else if (angle >= 360) {
            while (angle >= 360) {
                angle -= 360;
            }
        }
        return angle;
    }
    
    // Trigonometric functions using lookup tables
    
    // sin(angle)
    public static int sin(int angle) {
        // Normalize angle to 0-360
        angle = normalizeAngle(angle);
        
        int result;
        
        // First quadrant (0-90 degrees)
        if (angle >= 0 && angle <= 90) {
            // Adding 2 before dividing by 5 rounds to the nearest table step: 32 gives 34 / 5 = 6
            // (30 degrees) and 33 gives 7 (35 degrees).
            result = sinTable[(angle + 2) / 5];
            return result;
        }
        
        // Second quadrant (90-180 degrees)
        if (angle > 90 && angle <= 180) {
            result = sinTable[(180 - angle + 2) / 5];
            return result;
        }
        
        // Third quadrant (180-270 degrees)
        if (angle > 180 && angle <= 270) {
            // Past 180 the sine repeats with its sign flipped: 210 reads index (30 + 2) / 5 = 6
            // and returns -5000.
            result = -sinTable[(angle - 180 + 2) / 5];
            return result;
        }
        
        // Fourth quadrant (270-360 degrees)
        if (angle > 270 && angle < 360) {
            result = -sinTable[(360 - angle + 2) / 5];
            return result;
        }
        
        return -1;
    }
    
    // cos(angle)
    public static int cos(int angle) {
        // Normalize angle to 0-360
        angle = normalizeAngle(angle);
        
        int result;
        
        // First quadrant (0-90 degrees)
        if (angle >= 0 && angle <= 90) {
            result = cosTable[(angle + 2) / 5];
            return result;
        }
        
        // Second quadrant (90-180 degrees)
        if (angle > 90 && angle <= 180) {
            // cos is negative in the second and third quadrants, so 120 returns -cosTable[12] =
            // -5000.
            result = -cosTable[(180 - angle + 2) / 5];
            return result;
        }
        
        // Third quadrant (180-270 degrees)
        if (angle > 180 && angle <= 270) {
            result = -cosTable[(angle - 180 + 2) / 5];
            return result;
        }
        
        // Fourth quadrant (270-360 degrees)
        if (angle > 270 && angle <= 360) {
            result = cosTable[(360 - angle + 2) / 5];
            return result;
        }
        
        return -1;
    }
    
    // tan(angle)
    public static int tan(int angle) {
        // Normalize angle to 0-360
        angle = normalizeAngle(angle);
        
        int result;
        
        // First quadrant (0-90 degrees)
        if (angle >= 0 && angle <= 90) {
            result = tanTable[(angle + 2) / 5];
            return result;
        }
        
        // Second quadrant (90-180 degrees)
        if (angle > 90 && angle <= 180) {
            result = -tanTable[(180 - angle + 2) / 5];
            return result;
        }
        
        // Third quadrant (180-270 degrees)
        if (angle > 180 && angle <= 270) {
            // tan is positive here as in the first quadrant: 225 returns tanTable[9] = 10000.
            result = tanTable[(angle - 180 + 2) / 5];
            return result;
        }
        
        // Fourth quadrant (270-360 degrees)
        if (angle > 270 && angle <= 360) {
            result = -tanTable[(360 - angle + 2) / 5];
            return result;
        }
        
        return -1;
    }
    
    // Helper functions
    
    // Calculate angle from point (x1, y1) to point (x2, y2)
    public static int getAngle(int x1, int y1, int x2, int y2) {
        int dx = x2 - x1;
        // y1 - y2 measures upward, because screen y grows downward; a target above the start gives
        // a positive dy.
        int dy = y1 - y2;
        
        // Vertical lines are settled before any division by dy. Equal points also land here and
        // return 0.
        if (dx == 0) {
            return (dy < 0) ? 180 : 0;
        }
        
        if (dy == 0) {
            return (dx < 0) ? 270 : 90;
        }
        
        // tanVal is |dx / dy| times 10000, the tangent of the angle away from vertical; 10000 * dx
        // must fit in an int.
        int tanVal = Math.abs((10000 * dx) / dy);
        
        // No match in the table leaves the last index (90 degrees)
        int bestIndex = tanTable.length - 1;
        // The scan looks for an exact hit or for the gap that holds tanVal. The last entry is
        // smaller than the one before it, so ratios above index 17's value keep the 90 degree
        // default.
        for (int i = 0; i < tanTable.length - 1; i++) {
            if (tanVal == tanTable[i]) {
                bestIndex = i;
                break;
            }
            
            if (tanVal < tanTable[i + 1] && tanVal > tanTable[i]) {
                int distToLower = tanVal - tanTable[i];
                int distToUpper = tanTable[i + 1] - tanVal;
                // The nearer neighbour wins, and a tie goes to the lower one. For example, 13000
                // lies 1082 above 11918 (50 degrees) and 1281 below 14281 (55 degrees), which
                // gives 50.
                if (distToLower > distToUpper) {
                    i++;
                }
                bestIndex = i;
                break;
            }
        }
        
        int angleBase = bestIndex * 5;
        
        // 4분면별 각도 계산
        if (dx > 0 && dy > 0) {
            return angleBase;
        }
        if (dx > 0 && dy < 0) {
            return 180 - angleBase;
        }
        if (dx < 0 && dy > 0) {
            // Returning 0 instead of 360 keeps the result within 0..359.
            if (angleBase == 0) {
                return 0;
            }
            return 360 - angleBase;
        }
        if (dx < 0 && dy < 0) {
            return 180 + angleBase;
        }
        return 0;
    }
    
    // Get offset point from origin with angle and distance
    public static int[] polarPoint(int originX, int originY, int angle, int distance) {
        int[] result = new int[2];
        int dx = sin(angle) * distance;
        int dy = cos(angle) * distance;
        
        // Rounded to the nearest pixel, halves away from zero, so both signs come out alike.
        result[0] = originX + ((dx + (dx < 0 ? -5000 : 5000)) / 10000);
        // With angle 30 and distance 10, dx = 50000 rounds to +5 and dy = 86600 rounds to 9, which
        // is subtracted because y grows downward.
        result[1] = originY - ((dy + (dy < 0 ? -5000 : 5000)) / 10000);
        
        return result;
    }
    
    // Get pixel points along a line from (startX, startY) to (endX, endY)
    public static short[][] buildPath(int startX, int startY, int endX, int endY) {
        // Steps one pixel at a time along the longer axis. The shorter axis moves by `step`
        // whenever the error term turns positive. The result runs from start to end and holds one
        // point per pixel of the longer span, plus one more.
        int x, y, dx, dy, step, e;
        boolean swapped = false;
        
        dx = endX - startX;
        dy = endY - startY;
        
        short[][] pixels;
        
        // Integer calculation as in Bresenham's line algorithm
        if (Math.abs(dy) < Math.abs(dx)) {
            // A path that walks backwards is traced from the far end instead. The array is then
            // filled from its back, so the points still run from the caller's start.
            if (dx < 0) {
                swapped = true;
                int tmp = startX;
                startX = endX;
                endX = tmp;
                tmp = startY;
                startY = endY;
                endY = tmp;
                dx = -dx;
                dy = -dy;
            }
            
            step = dy < 0 ? -1 : 1;
            dy = Math.abs(dy);
            // The error term starts at minus half the long span, so the short axis steps near
            // midpoints. For example, (0,0) to (4,2) yields (0,0), (1,0), (2,1), (3,1), (4,2).
            e = -(dx >> 1);
            x = startX;
            y = startY;
            pixels = new short[dx + 1][2];
            
            for (int i = 0; i < dx; i++) {
                if (swapped) {
                    pixels[dx - i][0] = (short) x;
                    pixels[dx - i][1] = (short) y;
                } else {
                    pixels[i][0] = (short) x;
                    pixels[i][1] = (short) y;
                }
                
                x++;
                e += dy;
                if (e > 0) {
                    e -= dx;
                    y += step;
                }
            }
        } else {
            if (dy < 0) {
                swapped = true;
                int tmp = startX;
                startX = endX;
                endX = tmp;
                tmp = startY;
                startY = endY;
                endY = tmp;
                dx = -dx;
                dy = -dy;
            }
            
            step = dx < 0 ? -1 : 1;
            dx = Math.abs(dx);
            e = -(dy >> 1);
            x = startX;
            y = startY;
            pixels = new short[dy + 1][2];
            
            for (int i = 0; i < dy; i++) {
                if (swapped) {
                    pixels[dy - i][0] = (short) x;
                    pixels[dy - i][1] = (short) y;
                } else {
                    pixels[i][0] = (short) x;
                    pixels[i][1] = (short) y;
                }
                
                y++;
                e += dx;
                if (e > 0) {
                    e -= dy;
                    x += step;
                }
            }
        }
        
        // The loop leaves out one endpoint. After a swap it is the caller's start, which now sits
        // in endX/endY and belongs at index 0; otherwise it is the caller's end, which goes in the
        // last slot. Equal points give a single-element array.
        if (swapped) {
            pixels[0][0] = (short) endX;
            pixels[0][1] = (short) endY;
        } else {
            int lastIndex = pixels.length - 1;
            pixels[lastIndex][0] = (short) endX;
            pixels[lastIndex][1] = (short) endY;
        }
        
        return pixels;
    }
    
    // Distance between two points
    public static int distanceBetween(int x1, int y1, int x2, int y2) {
        // The squares overflow an int once the coordinate differences reach a few tens of
        // thousands.
        int distSquared = (x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2);
        int distance;
        
        // Counts up to the smallest distance whose square reaches distSquared, which is the square
        // root rounded up. For example, (0,0) to (3,4) gives 5 and (0,0) to (1,1) gives 2; the
        // loop runs once per unit of distance.
        for (distance = 0; distance * distance < distSquared; distance++);
        
        return distance;
    }
}
