/*
 * Callback that receives filter results as directories, each typed to one BaseFile subtype.
 */
package app.filepicker;

import com.vincent.filepicker.filter.entity.BaseFile;
import com.vincent.filepicker.filter.entity.Directory;

import java.util.List;

public interface FilterResultCallback<T extends BaseFile> {
	void onFilterResult(List<Directory<T>> files);
}
