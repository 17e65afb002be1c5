// Stand-in for Play services' task success listener (Play services can't be had here).
package e.e.a.f.f;

public interface f_2<T> {
    void onSuccess(T result);
}
