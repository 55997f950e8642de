/*
 * Holds one moving decoration's position, velocity and kind; TrailManager moves it and polls
 * isExpired once per frame.
 */
package com.valroto.fly;

import unnamed.Config;

final class Drifter {

    int x = 0;
    int y = 0;
    int kind = 0;
    int dx = 0;
    int dy = 0;
    
    private int age = 0;
    
    Drifter(int kind, int x, int dx, int dy) {
        this.x = x;
        this.y = 0;
        this.kind = kind;
        this.dx = dx;
        this.dy = dy;
    }

    final boolean isExpired() {
        
        // Each call ages it by one, so a kind 3 drifter expires on its 50th call unless it leaves
        // the bounds first.
        age++;
        return ((age > 40 + kind * 3) || x < -20 || x > Config.getInstance().getWidth() + 20 || y > Config.getInstance().getAltWidth() + 20);
        
    }

}
