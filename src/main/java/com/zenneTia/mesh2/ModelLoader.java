/*
 * Turns an OBJ-style model into a Mesh whose triangles are grouped by texture. load runs the steps
 * in a fixed order. It first filters the parsed ObjLoader data, dropping untextured or marked
 * faces, short faces and empty groups. It then copies the remaining triangles into a fresh
 * ModelLoader with one vertex and one texture coordinate per corner and shifts texture coordinates
 * by each texture's offset. Finally it merges groups and faces by name or material before toMesh
 * flattens everything into GL arrays. The three public lists are the state each step reads and
 * rewrites.
 */
package com.zenneTia.mesh2;

import com.zenneTia.gl.GLManager;
import com.zenneTia.gl.texture.GLTex;
import com.zenneTia.math.Vector3;
import com.zenneTia.mesh.Mesh;
import com.zenneTia.mesh.MeshPart;
import com.zenneTia.scene.graph.BoundingBox;
import com.zenneTia.vbo.VertArray;

import java.util.ArrayList;
import java.util.Iterator;

public class ModelLoader {

    /**
     * Vector3 positions; after buildLoaderData, entry n belongs to the same triangle corner as
     * texCoords entry n.
     */
    public ArrayList vertices = new ArrayList();
    /**
     * Texture coordinates held as Vector3, of which only x and y are used.
     */
    public ArrayList texCoords = new ArrayList();
    /**
     * ObjGroup entries whose faces index into vertices and texCoords.
     */
    public ArrayList groups = new ArrayList();
    public BoundingBox scene = new BoundingBox();

    /**
     * Instances are created only by buildLoaderData, during load.
     */
    private ModelLoader() {
    }

    /**
     * Flattens the vertex and texture-coordinate lists once for the whole model, then appends each
     * face's indices to the MeshPart child that uses the same texture handle, so the mesh ends
     * with one part per distinct handle. Faces without a material or texture add nothing.
     */
    public static Mesh toMesh(ModelLoader loader) {
        final Mesh mesh = new Mesh();

        mesh.vertices = new VertArray(0, false, GLManager.vboSupported);
        // The mesh's normals array receives the texture coordinates, through the texCoords alias
        // below.
        mesh.normals = new VertArray(2, false, GLManager.vboSupported);

        final VertArray verts = mesh.vertices;
        final VertArray texCoords = mesh.normals;

        //vertices
        final float[] buffer1 = new float[loader.vertices.size() * 3];
        int index = 0;
        Vector3 tempVec;
        int i = 0;
        // Each Vector3 becomes three consecutive floats, so two vertices fill a six-float buffer.
        for (Iterator it = loader.vertices.iterator(); it.hasNext(); ) {
            tempVec = (Vector3) it.next();
            buffer1[i] = tempVec.x;
            buffer1[i + 1] = tempVec.y;
            buffer1[i + 2] = tempVec.z;
            i += 3;
        }
        verts.addFloats(buffer1);

        //texturecoords
        final float[] buffer2 = new float[loader.texCoords.size() * 2];
        i = 0;
        // Only x and y are kept, so two entries give four floats.
        for (Iterator it = loader.texCoords.iterator(); it.hasNext(); ) {
            tempVec = (Vector3) it.next();
            buffer2[i] = tempVec.x;
            buffer2[i + 1] = tempVec.y;
            i += 2;
        }
        texCoords.addFloats(buffer2);

        ObjGroup group;
        Face face;
        MeshPart subMesh;
        GLTex tempTextureHandle;
        final ArrayList children = mesh.children;
        short[] tempIndex;

        for (Iterator groupIt = loader.groups.iterator(); groupIt.hasNext(); ) {
            group = (ObjGroup) groupIt.next();

            assignFace:
            for (Iterator faceIt = group.faces.iterator(); faceIt.hasNext(); ) {
                face = (Face) faceIt.next();
                if (face.material == null) {
                    continue assignFace;
                }

                if (face.material.texture == null)
                    continue assignFace;

                tempTextureHandle = face.material.texture;

                final ArrayList vertexIndices = face.vertexIndices;
                tempIndex = new short[vertexIndices.size()];
                index = 0;
                for (Iterator it = vertexIndices.iterator(); it.hasNext(); index++) {
                    // The short cast keeps only the low 16 bits, so an index above 32767 wraps to
                    // a negative value.
                    tempIndex[index] = (short) ((Integer) it.next()).intValue();
                }

                // Linear search for a part with the same texture handle, compared with ==, so
                // equal but distinct handle objects get separate parts.
                final int m = children.size();
                int j;
                for (j = 0; j < m; j++)
                    if (((MeshPart) children.get(j)).textureInfo == tempTextureHandle.getHandle())
                        break;
                // no part uses this texture yet
                if (j >= m)
                    j = -1;
                // The first face with a texture creates its part and records both handle and
                // region; later faces only append indices.
                if (j == -1) {
                    subMesh = new MeshPart(false, GLManager.vboSupported);
                    subMesh.textureInfo = tempTextureHandle.getHandle();
                    subMesh.texture = tempTextureHandle;
                    subMesh.addShorts(tempIndex);
                    children.add(subMesh);
                } else {
                    subMesh = (MeshPart) children.get(j);
                    subMesh.addShorts(tempIndex);
                }
            }
        }
        mesh.upload();
        return mesh;
    }


    /**
     * Order matters: filtering happens before buildLoaderData copies triangles, offsetByTexture
     * runs while each texture coordinate still belongs to a single corner, and the ObjLoader is
     * cleared once its data is copied. mergeGroups runs before the face merges so faces of
     * same-named groups can collapse together.
     */
    public static Mesh load(String fileName) {
        ObjLoader objDaten = new ObjLoader(fileName);
        ModelLoader loader;

        clearNonBitmapTextures(objDaten);
        removeRemovedFaces(objDaten);
        removeEmptyGroups(objDaten);
        removeFacesWithoutIndices(objDaten);

        loader = buildLoaderData(objDaten);
        offsetByTexture(loader);

        objDaten.clear();

        loader.mergeGroups();
        loader.removeDuplicateFaces();
        loader.removeCollisionDuplicates();
        final Mesh mesh = toMesh(loader);
        loader.clear();
        return mesh;
    }

    /**
     * Drops the material of every face whose map file name is missing or lacks ".bmp", so later
     * steps treat that face as untextured.
     */
    private static void clearNonBitmapTextures(ObjLoader objDaten) {
        int i, j;
        for (i = 0; i < objDaten.groups.size(); i++) {
            ObjGroup tempGroup = (ObjGroup) objDaten.groups.get(i);
            for (j = 0; j < tempGroup.faces.size(); j++) {
                Face face = (Face) tempGroup.faces.get(j);
                if (face.material != null) {
                    if (face.material.mapFile == null || !face.material.mapFile.contains(".bmp")) {
                        face.material = null;
                    }
                }
            }
        }
    }


    /**
     * Removes every face that has no material, then removes any group left without faces.
     */
    private static void removeEmptyGroups(ObjLoader objDaten) {
        int i, j;
        for (i = 0; i < objDaten.groups.size(); i++) {
            ObjGroup tempGroup = (ObjGroup) objDaten.groups.get(i);
            // j advances only when nothing was removed, because remove shifts the next face into
            // slot j.
            for (j = 0; j < tempGroup.faces.size(); ) {
                Face face = (Face) tempGroup.faces.get(j);
                if (face.material == null) {
                    tempGroup.faces.remove(j);
                } else {
                    j++;
                }
            }
            if (tempGroup.faces.isEmpty()) {
                // After removing group i, i steps back so the group that moves into slot i is
                // checked too.
                objDaten.groups.remove(i);
                i--;
            }
        }
    }

    /**
     * Adds texture.left divided by the handle's width to u, and texture.top divided by its height
     * to v, for every corner of each textured face; untextured faces get a zero shift. Vertex
     * indices address texCoords, which works because buildLoaderData stores a corner's vertex and
     * texture coordinate at the same position.
     */
    private static void offsetByTexture(ModelLoader loader) {
        int i, j, k, m, temp;
        float offsetx, offsety;
        Vector3 tempVec;
        Face face;
        ObjGroup group;
        boolean istrue;
        ArrayList alreadyOffsetData = new ArrayList();


        for (i = 0, j = loader.groups.size(); i < j; i++) {
            group = (ObjGroup) loader.groups.get(i);
            for (k = 0, m = group.faces.size(); k < m; k++) {
                face = (Face) group.faces.get(k);
                temp = face.vertexIndices.size();

                if (face.material != null && face.material.texture != null) {
                    offsetx = face.material.texture.left / face.material.texture.getHandle().width;
                    offsety = face.material.texture.top / face.material.texture.getHandle().height;
                } else {
                    offsetx = 0;
                    offsety = 0;
                }

                for (int l = 0; l < temp; l++) {
                    istrue = false;

                    // At this stage each index belongs to exactly one corner of one face, so every
                    // texture coordinate is shifted at most once.
                    int tempIn = (Integer) face.vertexIndices.get(l);
                    if (!alreadyOffsetData.isEmpty()) {
                        for (int n = 0, p = alreadyOffsetData.size(); n < p; n++) {
                            if (((Integer) alreadyOffsetData.get(n)).intValue() == tempIn) {
                                istrue = true;
                                break;
                            }
                        }
                    }

                    if (!istrue) {
                        tempVec = (Vector3) loader.texCoords.get(tempIn);

                        tempVec.x += offsetx;
                        tempVec.y += offsety;
                    }
                }
            }
        }
    }

    /**
     * Deletes faces whose material map file name contains ENTITY_REMOVE in any letter case, and
     * faces with fewer than three vertex indices, then removes groups left empty.
     */
    private static void removeRemovedFaces(ObjLoader objDaten) {
        int i, j;
        for (i = 0; i < objDaten.groups.size(); i++) {
            ObjGroup tempGroup = (ObjGroup) objDaten.groups.get(i);
            for (j = 0; j < tempGroup.faces.size(); ) {
                Face face = (Face) tempGroup.faces.get(j);
                if (face.material != null) {
                    if (face.material.mapFile != null && face.material.mapFile.toUpperCase().contains("ENTITY_REMOVE")) {
                        tempGroup.faces.remove(j);
                        // Skips the j++ because the removal already moved the next face into slot
                        // j.
                        continue;
                    }
                }
                if (face.vertexIndices.size() < 3) {
                    tempGroup.faces.remove(j);
                } else {
                    j++;
                }
            }
            if (tempGroup.faces.isEmpty()) {
                objDaten.groups.remove(i);
                i--;
            }
        }
    }

    private static void removeFacesWithoutIndices(ObjLoader objDaten) {
        int i, j;
        for (i = 0; i < objDaten.groups.size(); i++) {
            ObjGroup tempGroup = (ObjGroup) objDaten.groups.get(i);
            for (j = 0; j < tempGroup.faces.size(); ) {
                Face face = (Face) tempGroup.faces.get(j);
                if (face.vertexIndices.isEmpty()) {
                    tempGroup.faces.remove(j);
                } else {
                    j++;
                }
            }
            if (tempGroup.faces.isEmpty()) {
                objDaten.groups.remove(i);
                i--;
            }
        }
    }


    /**
     * New corner numbers run across all groups, so the first kept triangle gets 0, 1, 2 and the
     * second 3, 4, 5. Each new group keeps the old name, each new face keeps the old material, and
     * a group is added even if none of its faces had exactly three corners.
     */
    private static ModelLoader buildLoaderData(ObjLoader objDaten) {
        final ModelLoader loader = new ModelLoader();
        int index = 0, i, j, k, m, n, p;
        Vector3 temp;
        Face oldFace;
        ObjGroup oldGroup, newGroup;

        for (i = 0, m = objDaten.groups.size(); i < m; i++) {
            oldGroup = (ObjGroup) objDaten.groups.get(i);
            newGroup = new ObjGroup(oldGroup.name);
            for (k = 0, n = oldGroup.faces.size(); k < n; k++) {
                oldFace = (Face) oldGroup.faces.get(k);
                p = oldFace.vertexIndices.size();
                // only triangles are kept, each corner gets its own vertex
                if (p == 3) {
                    int[] indices = new int[p];
                    for (j = 0; j < p; j++) {
                        // The j-th vertex index and the j-th texture index of a face are read
                        // together, so texIndices must be at least as long as vertexIndices.
                        temp = new Vector3((Vector3) objDaten.vertices.get(((Integer) oldFace.vertexIndices.get(j)).intValue()));
                        loader.vertices.add(temp);
                        temp = new Vector3((Vector3) objDaten.texCoords.get(((Integer) oldFace.texIndices.get(j)).intValue()));
                        loader.texCoords.add(temp);
                        indices[j] = index;
                        index++;
                    }
                    Face newFace = new Face(indices, null, null);
                    newFace.material = oldFace.material;
                    newGroup.faces.add(newFace);
                }

            }
            loader.groups.add(newGroup);

        }

        return loader;
    }

    /**
     * load calls this after toMesh has copied the data out of the lists.
     */
    public void clear() {
        if (vertices != null)
            vertices.clear();
        if (texCoords != null)
            texCoords.clear();
        if (groups != null)
            groups.clear();

    }

    /**
     * Folds every later group with the same name into the first group carrying that name, then
     * removes it. No group before i can match, since it would already have absorbed group i, so
     * removals never shift group i. j stays put after a removal because the next group slides into
     * slot j.
     */
    public void mergeGroups() {
        int i, j;
        ObjGroup group1, group2;

        for (i = 0; i < groups.size(); i++) {
            group1 = (ObjGroup) groups.get(i);
            for (j = 0; j < groups.size(); ) {
                if (i == j) {
                    j++;
                    continue;
                }

                group2 = (ObjGroup) groups.get(j);
                if (group1.name.equals(group2.name)) {
                    group1.faces.addAll(group2.faces);
                    groups.remove(j);
                } else {
                    j++;
                }
            }
        }
    }

    /**
     * Across all groups whose name lacks "collision", folds every face into the first face met
     * with the same material name and clears the folded face's indices. Collision groups neither
     * give nor receive faces, and faces without a material never merge. Cleared faces are removed
     * group by group, and empty groups are removed at the end.
     */
    public void removeCollisionDuplicates() {
        int i, j, k, m;
        ObjGroup group1, group2;
        Face face1, face2;
        for (i = 0; i < groups.size(); ) {
            group1 = (ObjGroup) groups.get(i);


            if (group1.name.contains("collision")) {
                i++;
                continue;
            }

            for (j = 0; j < group1.faces.size(); j++) {
                face1 = (Face) group1.faces.get(j);


                for (k = 0; k < groups.size(); k++) {
                    group2 = (ObjGroup) groups.get(k);


                    if (group2.name.contains("collision"))
                        continue;

                    for (m = 0; m < group2.faces.size(); ) {
                        // Skips face1 itself.
                        if (m == j && k == i) {
                            m++;
                            continue;
                        }

                        face2 = (Face) group2.faces.get(m);

                        if (!face2.vertexIndices.isEmpty()) {
                            if (face1.material != null && face2.material != null) {
                                if (face1.material.name.equals(face2.material.name)) {
                                    // m is not advanced: face2 is now empty, so the next pass on
                                    // the same m takes the isEmpty branch and moves on.
                                    face1.merge(face2);
                                    face2.vertexIndices.clear();
                                } else {
                                    m++;
                                }
                            } else {
                                m++;
                            }
                        } else {
                            m++;
                        }
                    }
                }
            }

            for (k = 0; k < group1.faces.size(); ) {
                face1 = (Face) group1.faces.get(k);

                if (face1.vertexIndices.isEmpty()) {
                    group1.faces.remove(k);
                } else {
                    k++;
                }
            }

            i++;
        }

        for (i = 0; i < groups.size(); ) {
            group1 = (ObjGroup) groups.get(i);
            if (group1.faces.isEmpty()) {
                groups.remove(i);
            } else {
                i++;
            }
        }
    }

    /**
     * Within each group, merges every face into the first face with the same material name and
     * clears the merged faces' indices. The cleared faces are then removed, leaving at most one
     * face per material name per group. n can be cached because no group is removed here.
     */
    public void removeDuplicateFaces() {
        int i, j, k, m, n;
        ObjGroup group;
        Face face1, face2;

        for (i = 0, n = groups.size(); i < n; i++) {
            group = (ObjGroup) groups.get(i);

            for (j = 0; j < group.faces.size(); j++) {
                face1 = (Face) group.faces.get(j);

                for (k = 0; k < group.faces.size(); ) {
                    face2 = (Face) group.faces.get(k);

                    if (face2.vertexIndices.isEmpty() || j == k) {
                        k++;
                        continue;
                    }

                    if (face1.material != null && face2.material != null) {
                        if (face1.material.name.equals(face2.material.name)) {
                            // k stays put; face2 is empty now, so the next pass skips it.
                            face1.merge(face2);
                            face2.vertexIndices.clear();
                        } else {
                            k++;
                        }
                    } else {
                        k++;
                    }
                }
            }

            for (k = 0; k < group.faces.size(); ) {
                face1 = (Face) group.faces.get(k);

                if (face1.vertexIndices.isEmpty()) {
                    group.faces.remove(k);
                } else {
                    k++;
                }
            }
        }
    }


}
