/*
 * Builds a dependency graph over boot tasks and orders them with Kahn's algorithm, so each task is
 * listed after every task it depends on. buildGraph must run first and fills directedGraph;
 * topologicalSort then reads it and decrements the stored in-degrees as it runs.
 */
package com.bytedance.ttgame.library.boot_manager;

import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

public class DirectedGraph {
    public static final String TAG = "DirectedGraph";
    /**
     * One per task; adjEdges point to tasks that depend on this one, and inDegree counts resolved
     * dependencies not yet emitted.
     */
    public class Vertex {
        public final BootTask content; // e.g. main.Task
        public final List<Edge> adjEdges;
        public int inDegree = 0;

        public Vertex(BootTask content) {
            this.content = content;
            this.inDegree = 0;
            this.adjEdges = new LinkedList<>();
        }
    }

    public class Edge {
        public final Vertex endVertex;

        public Edge(Vertex end) {
            endVertex = end;
        }
    }

    /**
     * Keyed by the task object; LinkedHashMap keeps insertion order, which sets the starting queue
     * order of tasks with no dependencies.
     */
    public final Map<BootTask, Vertex> directedGraph = new LinkedHashMap<>();

    public void buildGraph(Map<Class<?>, BootTask> tasks) {
        if (tasks.isEmpty()) {
            return;
        }
        // 1, 遍历所有初始化任务，查看是否存在有向图中，如果不在，就存放在有向图中
        // e.g module map 如下：
        // main   impa, impb
        // impa   impb
        // 初始化任务有 main.Task depend on impa.Task 和 impb.Task
        // impa.Task depend on impb.Task
        // impb.Task no depend anyone
        for (BootTask task : tasks.values()) {
            // A task without declared dependencies gets a vertex with in-degree 0.
            if (task.dependOns() == null || task.dependOns().size() == 0) {
                if (!directedGraph.containsKey(task)) {
                    Vertex vertex = new Vertex(task);
                    directedGraph.put(task, vertex);
                }
                continue;
            }
            for (String taskPath : task.dependOns()) {
                try {
                    // An unknown class name throws. The catch below then skips just that
                    // dependency; the remaining ones still count.
                    Class<?> clz = Class.forName(taskPath);
                    // Dependencies naming a class with no loaded task are ignored, so the task may
                    // still start with in-degree 0.
                    if (clz == null || !tasks.containsKey(clz)) {
                        continue; // 找不到依赖，不影响本身
                    }
                    BootTask depend = tasks.get(clz);
                    // 依赖项一定加载
                    Vertex dependVertex = directedGraph.get(depend);
                    if (dependVertex == null) {
                        dependVertex = new Vertex(depend);
                        directedGraph.put(depend, dependVertex);
                    }
                    Vertex contentVertex = directedGraph.get(task);
                    if (contentVertex == null) {
                        contentVertex = new Vertex(task);
                        directedGraph.put(task, contentVertex);
                    }
                    // The edge runs from dependency to dependent. In the example this yields impb
                    // to impa, impa to main and impb to main, giving in-degrees main 2, impa 1,
                    // impb 0.
                    Edge edge = new Edge(contentVertex);
                    dependVertex.adjEdges.add(edge);
                    contentVertex.inDegree ++;
                } catch (Throwable e) {
                    Log.e(TAG, "解析任务依赖失败");
                }
            }
            // 依赖都找不到时，任务本身仍要放入有向图
            if (!directedGraph.containsKey(task)) {
                Vertex vertex = new Vertex(task);
                directedGraph.put(task, vertex);
            }
        }
    }


    /**
     * Example: the queue starts with impb; emitting it drops impa to 0 and main to 1, then impa
     * drops main to 0, giving impb, impa, main.
     */
    public List<BootTask> topologicalSort() {
        List<BootTask> result = new ArrayList<>();
        Queue<Vertex> queue = new LinkedList<>();
        for (Vertex vertex : directedGraph.values()) {
            if (vertex.inDegree == 0) {
                queue.offer(vertex);
            }
        }
        int count = 0;
        while (!queue.isEmpty()) {
            Vertex vertex = queue.poll();
            Log.e(TAG, vertex.content + "");
            result.add(vertex.content);
            count++;
            for (Edge edge : vertex.adjEdges) {
                if (-- edge.endVertex.inDegree == 0) {
                    queue.offer(edge.endVertex);
                }
            }
        }
        // Vertices on a cycle never reach in-degree 0, so fewer than all are emitted and the sort
        // throws instead of returning a partial order.
        if (count != directedGraph.size()) {
            throw new GraphicHasCircleException("circle detected");
        }
        return result;
    }
}
