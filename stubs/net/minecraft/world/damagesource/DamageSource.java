// Stand-in for the host: the cause of damage: a message id and, if any, the entity behind it.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public final class DamageSource {
    private final String msgId;
    private final Entity entity;

    public DamageSource(String msgId, Entity entity) {
        this.msgId = msgId;
        this.entity = entity;
    }

    public String getMsgId() {
        return msgId;
    }

    public Entity getEntity() {
        return entity;
    }
}
