/*
 * Gives indexed access to one triangle stored inside a BlockModel's shared float arrays. A face is
 * only a buffer plus face number set by bind, and each accessor recomputes its slice from that
 * pair: nine position floats in yCoords from gridX + index*9, six main UV floats in zCoords from
 * gridY + index*6, six auxiliary floats in xCoords from gridZ + index*6, and one entry in
 * faceMasks[index]. bind must run before any other call.
 */
package com.quaveto.level;

import com.zenneTia.math.Vector2;
import com.zenneTia.math.Vector3;

public final class Face
{
   public BlockModel buffer;
   public int        index;

   public final float getUv(int uvIndex)
   {
      // uvIndex runs 0..5 as u,v pairs for the three vertices; for example gridY 12 and index 2
      // read zCoords[24 + uvIndex].
      final int offset = buffer.gridY + index * 6;
      return buffer.zCoords[offset + uvIndex];
   }

   public final void setUv(int uvIndex, float uv)
   {
      final int offset = buffer.gridY + index * 6;
      buffer.zCoords[offset + uvIndex] = uv;
   }

   public final void setFace(Vector3 pa, Vector3 pb, Vector3 pc, Vector2 ua, Vector2 ub, Vector2 uc, int maskIndex)
   {
      final float[] pos = buffer.yCoords;
      final int offset = buffer.gridX + index * 9;
      pos[offset] = pa.x;
      pos[offset + 1] = pa.y;
      pos[offset + 2] = pa.z;
      pos[offset + 3] = pb.x;
      pos[offset + 4] = pb.y;
      pos[offset + 5] = pb.z;
      pos[offset + 6] = pc.x;
      pos[offset + 7] = pc.y;
      pos[offset + 8] = pc.z;
      final float[] uvs = buffer.zCoords;
      final int uvOffset = buffer.gridY + index * 6;
      uvs[uvOffset] = ua.x;
      uvs[uvOffset + 1] = ua.y;
      uvs[uvOffset + 2] = ub.x;
      uvs[uvOffset + 3] = ub.y;
      uvs[uvOffset + 4] = uc.x;
      uvs[uvOffset + 5] = uc.y;
      // The mask array holds one entry per face, so it is indexed by the face number alone, with
      // no grid base added.
      buffer.faceMasks[index] = maskIndex;
   }

   public void bind(BlockModel buffer, int index)
   {
      this.buffer = buffer;
      this.index = index;
   }

   public final void readUvs(float uvs[])
   {
      final int uvBase = buffer.gridY;
      final int uvOffset = uvBase + index * 6;
      for (int i = 0; i < 6; i++)
         uvs[i] = buffer.zCoords[uvOffset + i];
   }

   public short[] getIndices()
   {
      final int vertexOffset = buffer.gridX + index * 9;
      // Dividing the float offset by three turns it into a vertex number: gridX 18 and index 2
      // give float 36, so the indices are 12, 13 and 14.
      final int offset = vertexOffset / 3;
      short[] indices = new short[3];
      for (int i = 0; i < 3; i++)
         indices[i] = (short) (offset + i);
      return indices;
   }

   public final float getPosition(int iter)
   {
      final int offset = buffer.gridX + index * 9;
      return buffer.yCoords[offset + iter];
   }

   public final void setAux(int iter, float val)
   {
      final int offset = buffer.gridZ + index * 6;
      buffer.xCoords[offset + iter] = val;
   }

   public final void readAux(float dest[])
   {
      final int auxBase = buffer.gridZ;
      final int auxOffset = auxBase + index * 6;
      for (int i = 0; i < 6; i++)
         dest[i] = buffer.xCoords[auxOffset + i];
   }

   public final void setPosition(int index, float value)
   {
      // Here the parameter index is the float slot 0..8 within the face, so the face's own number
      // has to be read from this.index.
      final int offset = buffer.gridX + this.index * 9;
      buffer.yCoords[offset + index] = value;
   }

   public final void writeUvs(float uvs[])
   {
      final int uvBase = buffer.gridY;
      final int uvOffset = uvBase + index * 6;
      for (int i = 0; i < 6; i++)
         buffer.zCoords[uvOffset + i] = uvs[i];
   }

   public final void writeAux(float source[])
   {
      final int auxBase = buffer.gridZ;
      final int auxOffset = auxBase + index * 6;
      for (int i = 0; i < 6; i++)
         buffer.xCoords[auxOffset + i] = source[i];
   }
}
