/*
 * Runs the same step-and-wait cycle as HunterAgent, but a step may go in any of the six
 * directions, including up and down. It is accepted by isOpen, which needs no solid cell beneath
 * the target. The animation is never stopped; on arrival, sequence 0 is set.
 */
package com.quaveto.ai;

import com.quaveto.level2.GameWorld;

public class WanderAgent extends Agent {
    public WanderAgent() {
        this.mover.setDuration(1000.0f);
    }

    @Override // com.quaveto.ai.Agent
    public void release() {
        super.release();
    }

    @Override // com.quaveto.ai.Agent
    public void tickCooldown(float delta) {
        super.tickCooldown(delta);
        // Nothing runs without an owner or while the shared cooldown is above zero, so state 2
        // returns to state 0 only once the cooldown expires.
        if (this.owner != null && stepSize <= 0) {
            switch (this.state) {
                case 0:
                    int dir = rollSix();
                    if (isOpen(dir)) {
                        this.owner.clearContacts();
                        moveInDirection(dir);
                        this.owner.addContact(this.mover.startPos);
                        this.owner.addContact(this.mover.endPos);
                        this.state = 1;
                        return;
                    }
                    return;
                case 1:
                    if (this.mover.active) {
                        this.mover.advance(delta);
                        this.owner.setPosition(this.mover.position);
                        return;
                    }
                    this.owner.clearContacts();
                    this.owner.addContact(this.mover.endPos);
                    this.state = 2;
                    this.owner.animator.setSequence(0);
                    if (stepSize == 0) {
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
