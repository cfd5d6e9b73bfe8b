#!/usr/bin/env bash
# Installs the Debian packages that the build needs and a new machine lacks: aapt and the framework
# resources it links against, unzip for the AARs, and tesseract for the OCR replacement in stubs/.
set -e
need=''
for package in aapt android-framework-res unzip tesseract-ocr tesseract-ocr-eng; do
  dpkg -s "$package" >/dev/null 2>&1 || need="$need $package"
done
if [ -n "$need" ]; then
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq $need
fi
