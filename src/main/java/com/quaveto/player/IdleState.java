/*
 * Empty ColliderNode subclass; Track keeps one shared instance as IDLE_STATE.
 */
package com.quaveto.player;

import com.quaveto.octree.ColliderNode;

final class IdleState extends ColliderNode {
}
