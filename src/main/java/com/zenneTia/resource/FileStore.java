/*
 * Saves and loads serialized objects in the app's private file area and checks whether a named
 * file exists there. Each method goes through the current activity and does nothing while none is
 * available: fileExists reports false, saveObject false and loadObject null.
 */
package com.zenneTia.resource;

import com.zenneTia.appframe.AppFrame;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Some local utility methods to store data files without preferences help.<br>
 */
public class FileStore
{
	private static String[] fileNames;

	/**
	 * Rebuilt on every call so files written since the last check are seen.
	 */
	private static void refreshFileList()
	{
		if (AppFrame.getInstance().getActivity() == null)
		{
			fileNames = null;
		}
		else
		{
			fileNames = AppFrame.getInstance().getActivity().fileList();
		}
	}

	public static boolean fileExists(String fileName)
	{
		boolean exists = false;

		refreshFileList();

		if (fileNames != null)
		{
			for (int i = 0; i < fileNames.length; i++)
			{
				// Names match case-insensitively.
				if (fileNames[i] != null && fileNames[i] != "" && fileNames[i].equalsIgnoreCase(fileName))
				{
					exists = true;
					break;
				}
			}
		}

		return exists;
	}

	public static boolean saveObject(String fileName, Object source)
	{
		boolean saved = false;

		FileOutputStream file = null;
		ObjectOutputStream output = null;

		//if the activity is ready
		if (AppFrame.getInstance().getActivity() != null)
		{
			try
			{
				//create or open a file for writing, error if any
				try
				{
					// Mode 0 opens the file privately and replaces any earlier content.
					file = AppFrame.getInstance().getActivity().openFileOutput(fileName, 0);
					output = new ObjectOutputStream(file);
					output.writeObject(source);
				}
				finally
				{
					// close the output stream.
					if (output != null)
					{
						output.flush();
						output.close();
					}

					if (file != null)
					{
						file.close();
					}
				}

				// Reached only when writing, flushing and closing all succeed.
				saved = true;
			}
			catch (IOException e)
			{
				//just copy the stack trace to log
				e.printStackTrace();
			}
		}

		return saved;
	}

	/**
	 * Returns null when the file is missing, unreadable, or names a class not on the classpath;
	 * each case prints its stack trace.
	 */
	public static Object loadObject(String fileName)
	{
		Object object = null;

		FileInputStream file = null;

		//if the activity is ready
		if (AppFrame.getInstance().getActivity() != null)
		{
			ObjectInputStream input = null;

			try
			{
				Object read;
				try
				{
					file = AppFrame.getInstance().getActivity().openFileInput(fileName);
					input = new ObjectInputStream(file);
					read = input.readObject();
				}
				finally
				{
					// close the input stream.
					if (input != null)
					{
						input.close();
					}

					if (file != null)
					{
						file.close();
					}
				}

				object = read;
			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			catch (ClassNotFoundException e)
			{
				e.printStackTrace();
			}
		}

		return object;
	}

}
