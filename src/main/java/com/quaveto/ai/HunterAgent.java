/*
 * Drives its owner through a three-state cycle: pick a random horizontal step that isPathClear
 * allows, glide along it with the mover over 1000 units of delta, then wait out the shared
 * cooldown of 500. The owner's animation is stopped while it moves and restarted on arrival, when
 * its packed colour is refreshed from the grid cell it stands in.
 */
package com.quaveto.ai;

import com.quaveto.level2.GameWorld;

public class HunterAgent extends Agent {
    public HunterAgent() {
        this.mover.setDuration(1000.0f);
    }

    @Override // com.quaveto.ai.Agent
    public void release() {
        super.release();
    }

    @Override // com.quaveto.ai.Agent
    public void tickCooldown(float delta) {
        super.tickCooldown(delta);
        // Runs only with an owner and once the shared cooldown is spent. A blocked roll simply
        // retries on the next tick.
        if (!(this.owner == null || stepSize > 0)) {
            switch (this.state) {
                case 0:
                    int dir = rollFour();
                    if (isPathClear(dir)) {
                        this.owner.clearContacts();
                        moveInDirection(dir);
                        this.owner.addContact(this.mover.startPos);
                        this.owner.addContact(this.mover.endPos);
                        this.owner.stopAnimation();
                        this.state = 1;
                        return;
                    }
                    return;
                case 1:
                    // While moving, the owner's position follows the mover each tick. Once the
                    // move finishes, only the end point stays a contact.
                    if (this.mover.active) {
                        this.mover.advance(delta);
                        this.owner.setPosition(this.mover.position);
                        return;
                    }
                    this.owner.clearContacts();
                    this.owner.addContact(this.mover.endPos);
                    this.state = 2;
                    this.owner.startAnimation();
                    if (stepSize == 0) {
                        this.owner.animator.setSequence(0);
                        this.owner.resetScene();
                        int color = GameWorld.collisionGrid.getHighBitsAt(this.owner.position.x, this.owner.position.y, this.owner.position.z);
                        this.owner.setPackedColor(color);
                        stepSize = 500;
                        return;
                    }
                    return;
                case 2:
                    if (stepSize == 0) {
                        this.state = 0;
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }
}
