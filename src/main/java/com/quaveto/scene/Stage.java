/*
 * A sprite that can own an Agent and an optional lifetime. loadModel attaches a WanderAgent or a
 * HunterAgent according to the loaded animator's priority. Each registered update either removes
 * the entity when its lifetime is spent, or ticks the agent, selects the sequence the agent names,
 * and runs the base sprite update.
 */
package com.quaveto.scene;

import com.quaveto.game_core.GameLogic;
import com.quaveto.ai.Agent;
import com.quaveto.ai.HunterAgent;
import com.quaveto.ai.WanderAgent;
import com.quaveto.sprite2.Sprite;

public class Stage extends Sprite {
    public Agent agent;
    public int elapsed;
    public int timeLimit;

    public Stage() {
        this.isActive = true;
        this.timeLimit = 0;
    }

    @Override
    public final void update(float delta, boolean cameraRelative) {
        if (this.registered) {
            // A timeLimit of 0 means no lifetime. elapsed grows by truncated delta, so each tick
            // of 16.7 adds 16, and a limit of 3000 is reached on the 188th tick.
            if (this.timeLimit != 0) {
                this.elapsed = (int) (this.elapsed + delta);
                if (this.elapsed >= this.timeLimit) {
                    GameLogic.removeEntity(this);
                    return;
                }
            }
            if (this.agent != null) {
                // The agent ticks first, so the chosen sequence reflects this tick's move.
                this.agent.tickCooldown(delta);
                this.animator.setSequenceByName(this.agent.animationName());
            }
            super.update(delta, cameraRelative);
        }
    }

    public void setAgent(Agent agent) {
        this.agent = agent;
        if (this.agent != null) {
            this.agent.setOwner(this);
            // Attaching an agent sets isHidden, and clearing it unsets isHidden.
            this.isHidden = true;
            return;
        }
        this.isHidden = false;
    }

    @Override
    public boolean loadModel(String fileName) {
        if (super.loadModel(fileName)) {
            if (!(this.animator == null || this.animator.info == null)) {
                // Priority 1 gets a WanderAgent and 2 a HunterAgent; any other value keeps the
                // current agent.
                switch (this.animator.info.priority) {
                    case 1:
                        setAgent(new WanderAgent());
                        break;
                    case 2:
                        setAgent(new HunterAgent());
                        break;
                }
            }

            return true;
        }
        return false;
    }

    @Override
    public void register() {
        this.elapsed = 0;
        super.register();
    }

    @Override
    public void unregister() {
        this.elapsed = 0;
        super.unregister();
    }

    @Override
    public void release() {
        // The agent is released after the base release and is then dropped.
        super.release();
        if (this.agent != null) {
            this.agent.release();
            this.agent = null;
        }
    }

    public String getLevelName() {
        if (this.animator == null || this.animator.info == null) {
            return null;
        }
        return this.animator.info.getIconName();
    }

    public void resetScene() {
        if (this.animator != null) {
            this.animator.refresh();
        }
    }
}
